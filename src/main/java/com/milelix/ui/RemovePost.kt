package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.Community
import com.milelix.data.Settings
import com.milelix.model.CommunityRecipe

// Admins remove a post with their admin token; everyone else removes through the plain call.
suspend fun removePost(
    admin: Boolean,
    community: Community,
    post: CommunityRecipe,
    settings: MutableState<Settings>,
): Result<Unit> = if (admin) {
    // The admin path reads the token from settings at call time, so a token changed after the
    // screen opened is the one sent.
    community.removeAsAdmin(post.id, settings.value.adminToken)
} else {
    // Non-admin removal sends only the post id.
    community.remove(post.id)
}
