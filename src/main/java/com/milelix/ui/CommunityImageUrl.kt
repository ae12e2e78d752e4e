/*
 * Maps a photo key to its URL through the community API.
 */
package com.milelix.ui

import com.milelix.data.CommunityApi

internal class CommunityImageUrl(
    private val api: CommunityApi
) : Function1<String, String> {
    override fun invoke(key: String): String = api.photoUrl(key)
}
