/*
 * Publishes a recipe to the community, reading identity and the draft base values from their
 * Compose state at call time. Photos are loaded from the store first, and the publish result is
 * returned unchanged.
 */
package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.Community
import com.milelix.data.Identity
import com.milelix.data.PhotoStore
import com.milelix.model.Recipe

/**
 * Draft base id and name may be null and are passed as is, so fewer photos than recipe.photos may
 * be sent.
 */
suspend fun publishPost(
    community: Community,
    postId: String,
    secret: String,
    recipe: Recipe,
    identity: MutableState<Identity>,
    photoStore: PhotoStore,
    draftBaseId: MutableState<String?>,
    draftBaseName: MutableState<String?>,
): Result<String> = community.publish(
    identity.value,
    postId,
    secret,
    recipe.name,
    recipe.ingredients,
    recipe.steps,

    // Photos that cannot be loaded from the store are left out.
    recipe.photos.mapNotNull { photoStore.load(it) },
    draftBaseId.value,
    draftBaseName.value,
)
