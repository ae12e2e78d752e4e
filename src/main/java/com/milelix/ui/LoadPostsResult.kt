package com.milelix.ui

import com.milelix.data.Community
import com.milelix.model.CommunityRecipe

/**
 * Fetches the community recipe list using the API's default arguments.
 */
fun loadPostsResult(community: Community): Result<List<CommunityRecipe>> {
    // Failures come back inside Result rather than being thrown here.
    return community.api.list()
}
