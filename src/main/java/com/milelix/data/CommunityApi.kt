package com.milelix.data

import com.milelix.model.CommunityRecipe
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** A non-2xx answer from the community server. */
class ApiException(val code: Int, message: String) : Exception(message)

/**
 * Client of the community server over [Http]:
 * `GET /posts`, `POST /posts`, `DELETE /posts/{id}` (with [SECRET] or [ADMIN]),
 * `POST /photos`, `GET /photos/{id}`, `GET /admin` (with [ADMIN]).
 * Besides [list], calls throw [ApiException] on a non-2xx answer and IOException when the server
 * isn't reached.
 */
class CommunityApi(private val baseUrl: String, private val http: Http) {
    fun list(): Result<List<CommunityRecipe>> =
        runCatching { json.decodeFromString<ListResponse>(call("GET", "/posts").text).items }

    fun photoUrl(id: String): String = "$baseUrl/photos/$id"

    /** true = the server accepts the token, false = it refuses it (403), null = not reached. */
    fun verifyAdmin(token: String): Boolean? = try {
        call("GET", "/admin", headers = mapOf(ADMIN to token))
        true
    } catch (e: ApiException) {
        if (e.code == 403) false else null
    } catch (e: Exception) {
        null
    }

    /** Uploads one photo; returns its id on the server. */
    fun uploadPhoto(photo: Photo): String {
        val type = if (photo.name.substringAfterLast('.').lowercase() == "png") "image/png" else "image/jpeg"
        return json.decodeFromString<IdResponse>(call("POST", "/photos", type, photo.bytes).text).id
    }

    /** Creates a post; returns its id. */
    fun create(post: CreatePost): String =
        json.decodeFromString<IdResponse>(call("POST", "/posts", JSON, json.encodeToString(post).encodeToByteArray()).text).id

    fun delete(postId: String, secret: String) {
        call("DELETE", "/posts/$postId", headers = mapOf(SECRET to secret))
    }

    fun adminDelete(postId: String, token: String) {
        call("DELETE", "/posts/$postId", headers = mapOf(ADMIN to token))
    }

    private fun call(
        method: String,
        path: String,
        contentType: String? = null,
        body: ByteArray? = null,
        headers: Map<String, String> = emptyMap(),
    ): HttpResult {
        val r = http.send(method, baseUrl + path, contentType, body, headers)
        if (r.code !in 200..299) throw ApiException(r.code, r.text.ifBlank { "HTTP ${r.code}" })
        return r
    }

    companion object {
        const val SECRET = "X-Post-Secret"
        const val ADMIN = "X-Admin-Token"
        private const val JSON = "application/json; charset=utf-8"
        private val json = Json { ignoreUnknownKeys = true }
    }
}
