/*
 * Serializable enum of the three dark mode choices: SYSTEM, LIGHT and DARK.
 */
package com.milelix.data

import kotlinx.serialization.Serializable

@Serializable
enum class DarkMode { SYSTEM, LIGHT, DARK }
