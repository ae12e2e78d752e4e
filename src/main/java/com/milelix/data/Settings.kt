/*
 * Settings persisted as JSON; the defaults fill in any key absent from the stored text.
 */
package com.milelix.data

import kotlinx.serialization.Serializable

@Serializable
data class Settings(
    val dark: DarkMode = DarkMode.SYSTEM,
    val adminToken: String = "",
    val adminOk: Boolean = false,
)
