/*
 * Holds one tutorial as an immutable value that kotlinx.serialization can encode and decode.
 */
package com.milelix.model

import kotlinx.serialization.Serializable

/**
 * The three lists default to empty, so input that omits them still decodes.
 */
@Serializable
data class Tutorial(
    val id: String,
    val name: String,
    val source: String,
    val url: String,
    val ingredients: List<String> = emptyList(),
    val steps: List<String> = emptyList(),
    val images: List<String> = emptyList(),
)
