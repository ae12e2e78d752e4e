// Stand-in for the community server, which can't be had here: a small in-memory server on
// 127.0.0.1 (JDK HttpServer) speaking exactly what com.milelix.data.CommunityApi sends.
package com.milelix.stubs

import com.milelix.data.CommunityApi
import com.milelix.data.CreatePost
import com.milelix.data.IdResponse
import com.milelix.data.ListResponse
import com.milelix.data.newId
import com.milelix.model.CommunityRecipe
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Posts and photos live in memory; [adminToken] may delete any post. Port 0 = a free port. */
class CommunityServer(@Volatile var adminToken: String, port: Int = 0) : AutoCloseable {
    private val posts = LinkedHashMap<String, CommunityRecipe>()
    private val secrets = HashMap<String, String>()
    private val photos = HashMap<String, Pair<String, ByteArray>>()
    private val json = Json { ignoreUnknownKeys = true }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { ex -> ex.use { handle(it) } }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val parts = ex.requestURI.path.trim('/').split('/')
        val admin = ex.requestHeaders.getFirst(CommunityApi.ADMIN)
        when {
            ex.requestMethod == "GET" && parts == listOf("posts") ->
                send(ex, 200, json.encodeToString(ListResponse(posts.values.sortedByDescending { it.createdAt })))
            ex.requestMethod == "POST" && parts == listOf("posts") -> {
                val p = json.decodeFromString<CreatePost>(ex.requestBody.readBytes().decodeToString())
                posts[p.id] = CommunityRecipe(p.id, p.authorId, p.authorName, p.name, p.ingredients, p.steps,
                    p.images, p.baseId, p.baseName, System.currentTimeMillis())
                secrets[p.id] = p.secret
                send(ex, 200, json.encodeToString(IdResponse(p.id)))
            }
            ex.requestMethod == "DELETE" && parts.size == 2 && parts[0] == "posts" -> when {
                parts[1] !in posts -> send(ex, 404, "没有这篇")
                admin == adminToken || ex.requestHeaders.getFirst(CommunityApi.SECRET) == secrets[parts[1]] -> {
                    posts.remove(parts[1]); secrets.remove(parts[1]); send(ex, 200, "")
                }
                else -> send(ex, 403, "无权删除")
            }
            ex.requestMethod == "POST" && parts == listOf("photos") -> {
                val id = newId()
                photos[id] = (ex.requestHeaders.getFirst("Content-Type") ?: "image/jpeg") to ex.requestBody.readBytes()
                send(ex, 200, json.encodeToString(IdResponse(id)))
            }
            ex.requestMethod == "GET" && parts.size == 2 && parts[0] == "photos" -> {
                val (type, bytes) = photos[parts[1]] ?: return send(ex, 404, "没有这张")
                ex.responseHeaders.add("Content-Type", type)
                ex.sendResponseHeaders(200, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
            ex.requestMethod == "GET" && parts == listOf("admin") ->
                if (admin == adminToken) send(ex, 200, "") else send(ex, 403, "口令不对")
            else -> send(ex, 404, "")
        }
    }

    private fun send(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.encodeToByteArray()
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
