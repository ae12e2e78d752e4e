/*
 * Turns a photo key into its community API photo URL.
 */
package com.milelix.ui

import com.milelix.data.CommunityApi

internal class RecipeImageUrl(
    private val api: CommunityApi
) : Function1<String, String> {
    override fun invoke(key: String): String = api.photoUrl(key)
}
