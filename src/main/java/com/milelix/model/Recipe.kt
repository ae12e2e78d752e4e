package com.milelix.model

import kotlinx.serialization.Serializable

/**
 * A cake record of the user's own. photos holds PhotoStore names; createdAt is ISO-8601 text
 * (sorted as text, its first ten characters are the date); communityId is set once published.
 */
@Serializable
data class Recipe(
    val id: String,
    val name: String,
    val ingredients: List<String> = emptyList(),
    val steps: List<String> = emptyList(),
    val photos: List<String> = emptyList(),
    val rating: Int = 0,
    val createdAt: String = "",
    val communityId: String? = null,
) {
    /** The thumbnail: the first photo, if any. */
    val photo: String? get() = photos.firstOrNull()
}
