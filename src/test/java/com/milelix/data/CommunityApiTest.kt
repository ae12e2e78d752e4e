/*
 * Checks how CommunityApi reports server answers. verifyAdmin gives true or false, and rejected or
 * unknown deletes throw ApiException with the HTTP status. An unreachable server gives null or a
 * failed Result, while Community refuses to delete a post it holds no secret for.
 */
package com.milelix.data

import com.milelix.stubs.CommunityServer
import java.io.IOException
import java.net.ServerSocket
import java.nio.file.Files as NioFiles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CommunityApiTest {
    private val server = CommunityServer("admin-1")
    private val api = CommunityApi(server.url, OkHttpHttp())

    @After
    fun stop() = server.close()

    /**
     * A block that doesn't throw makes the cast of null to ApiException fail, which fails the
     * test.
     */
    private fun code(block: () -> Unit) = (runCatching(block).exceptionOrNull() as ApiException).code

    @Test
    fun errorMapping() {
        assertTrue(api.verifyAdmin("admin-1")!!)
        assertFalse(api.verifyAdmin("wrong")!!)
        val id = api.create(CreatePost("p1", "s1", "a1", "甲", "戚风", emptyList(), emptyList(), emptyList()))
        assertEquals(403, code { api.delete(id, "wrong") })
        assertEquals(403, code { api.adminDelete(id, "wrong") })
        assertEquals(404, code { api.delete("nope", "s1") })
        assertEquals(listOf("p1"), api.list().getOrThrow().map { it.id })
        api.delete(id, "s1")
        assertEquals(0, api.list().getOrThrow().size)
    }

    @Test
    fun unreachableServer() {
        // Takes a free port and releases it again, so nothing listens there.
        val port = ServerSocket(0).use { it.localPort }
        val down = CommunityApi("http://127.0.0.1:$port", OkHttpHttp())
        assertEquals(null, down.verifyAdmin("admin-1"))
        assertTrue(down.list().exceptionOrNull() is IOException)
        // Without a kept secret nothing is sent and the post is not called mine.
        val community = Community(down, MyPosts(Files(NioFiles.createTempDirectory("posts").toFile().absolutePath)))
        assertFalse(community.isMine("p1"))
        assertEquals("这篇不是你发的", community.remove("p1").exceptionOrNull()?.message)
    }
}
