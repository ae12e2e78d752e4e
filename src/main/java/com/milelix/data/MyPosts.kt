package com.milelix.data

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Per-post secrets kept in [Files] (maps post id → secret). A missing or unreadable file counts as
 * no stored posts.
 * ── 게시물 시크릿 보관(post id → secret). 파일이 없거나 읽을 수 없으면 빈 목록. */
class MyPosts(private val files: Files) {

    /** Whether a secret is stored for this post. ── 시크릿 보관 여부. */
    fun has(postId: String): Boolean = load().containsKey(postId)

    /**
     * Returns null when no secret is stored for the post, or when the file is missing or
     * unreadable.
     */
    fun secret(postId: String): String? = load()[postId]

    /**
     * Read-modify-write of the whole map: adding an existing post id replaces its secret.
     */
    fun add(postId: String, secret: String) { write(load() + (postId to secret)) }

    fun remove(postId: String) { write(load() - postId) }

    /**
     * Any decode failure, including a corrupt file, is treated as empty, so the next add or remove
     * overwrites it.
     */
    private fun load(): Map<String, String> = try {
        files.readText(FILE)?.let { json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), it) } ?: emptyMap()
    } catch (_: Exception) { emptyMap() }

    private fun write(posts: Map<String, String>) {
        files.writeText(FILE, json.encodeToString(MapSerializer(String.serializer(), String.serializer()), posts))
    }

    private companion object {
        const val FILE = "my_posts.json"
        val json = Json { ignoreUnknownKeys = true; prettyPrint = true }
    }
}
