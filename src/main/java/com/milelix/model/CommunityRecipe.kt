package com.milelix.model

import kotlinx.serialization.Serializable

/** A post on the community server; images are photo ids there, createdAt is epoch ms. */
@Serializable
data class CommunityRecipe(
    val id: String,
    val authorId: String,
    val authorName: String,
    val name: String,
    val ingredients: List<String> = emptyList(),
    val steps: List<String> = emptyList(),
    val images: List<String> = emptyList(),
    val baseId: String? = null,
    val baseName: String? = null,
    val createdAt: Long = 0,
)
