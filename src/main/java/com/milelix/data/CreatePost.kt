/*
 * Serializable payload for creating a post; baseId and baseName default to null when the post has
 * no base.
 */
package com.milelix.data

import kotlinx.serialization.Serializable

@Serializable
data class CreatePost(
    val id: String,
    val secret: String,
    val authorId: String,
    val authorName: String,
    val name: String,
    val ingredients: List<String>,
    val steps: List<String>,
    val images: List<String>,
    val baseId: String? = null,
    val baseName: String? = null
)
