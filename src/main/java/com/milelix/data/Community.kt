package com.milelix.data

/** Sharing records with the community: posts through [api], their secrets kept in [myPosts]. */
class Community(val api: CommunityApi, private val myPosts: MyPosts) {
    /** Whether this device published the post (it holds its secret). */
    fun isMine(postId: String): Boolean = myPosts.has(postId)

    /** Uploads the photos, creates the post and keeps its secret; returns the post id. */
    fun publish(
        identity: Identity,
        postId: String,
        secret: String,
        name: String,
        ingredients: List<String>,
        steps: List<String>,
        photos: List<Photo>,
        baseId: String?,
        baseName: String?,
    ): Result<String> = runCatching {
        val images = photos.map { api.uploadPhoto(it) }
        val id = api.create(CreatePost(postId, secret, identity.id, identity.name, name, ingredients, steps, images, baseId, baseName))
        myPosts.add(id, secret)
        id
    }

    /** Deletes an own post with its kept secret, then forgets the secret. */
    fun remove(postId: String): Result<Unit> = runCatching {
        api.delete(postId, myPosts.secret(postId) ?: error("这篇不是你发的"))
        myPosts.remove(postId)
    }

    fun removeAsAdmin(postId: String, token: String): Result<Unit> = runCatching { api.adminDelete(postId, token) }
}
