/*
 * Drives the app end to end against the local server. It publishes a record with photos and
 * deletes the user's own post. With an admin token from settings it deletes someone else's post,
 * and it checks that the community list recovers after the server goes down and comes back.
 */
package com.milelix

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.milelix.data.CreatePost
import com.milelix.data.Files
import com.milelix.data.OkHttpHttp
import com.milelix.data.RecipeStore
import com.milelix.stubs.CommunityServer
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class CommunityTest : AppTestBase() {
    /**
     * The secret s-<id> is never given to the app, so these posts show as someone else's.
     */
    private fun post(id: String, name: String) =
        api.create(CreatePost(id, "s-$id", "a8", "路人", name, emptyList(), emptyList(), emptyList()))

    @Test
    fun aRecordWithTwoPhotosIsPublished() {
        createRecord("发出去的蛋糕", photos = 2, save = "发到社区")
        val post = api.list().getOrThrow().first { it.name == "发出去的蛋糕" }
        assertEquals(listOf("面粉", "鸡蛋"), post.ingredients)
        assertEquals(2, post.images.size)
        // A PNG as picked would have 0x50 as byte 1; the JPEG start marker FF D8 puts 0xD8 there.
        val photo = OkHttpHttp().send("GET", api.photoUrl(post.images[1]))
        assertEquals(0xD8.toByte(), photo.body[1]) // shrunk to JPEG before upload
        // The local record keeps its post's community id.
        assertEquals(post.id, RecipeStore(Files(rule.activity.filesDir.absolutePath)).load().single().communityId)
    }

    @Test
    fun ownPostAndAdminDeletes() {
        createRecord("我的蛋糕", save = "发到社区")
        click("我的蛋糕")
        click("删除这篇")
        click("删除")
        rule.waitUntil(WAIT) { !has("我的蛋糕") && has("别人的蛋糕") }
        // Deleting the post clears the record's communityId but keeps the record.
        assertNull(RecipeStore(Files(rule.activity.filesDir.absolutePath)).load().single().communityId)

        click("别人的蛋糕")
        waitFor("我也要改良这道")
        assertFalse(has("删除这篇") || has("管理员删除"))
        rule.onNodeWithContentDescription("菜单").performClick()
        nav("设置")
        type("口令", ADMIN)
        click("保存口令")
        waitFor("口令有效：社区里每条别人的帖子都能删。")
        post("other2", "第二篇")
        nav("社区")
        click("别人的蛋糕")
        click("管理员删除")
        click("删除")
        rule.waitUntil(WAIT) { !has("别人的蛋糕") && has("第二篇") }

        // The server now rejects the saved token, so the next admin delete gets 403.
        server.adminToken = "changed"
        click("第二篇")
        click("管理员删除")
        click("删除")
        rule.waitUntil(WAIT) { toast() == "删不掉：无权删除" }
        assertFalse(has("管理员删除"))
        rule.onNodeWithContentDescription("菜单").performClick()
        nav("设置")
        waitFor("服务端不认这个口令了，已经退回普通用户。")
    }

    @Test
    fun listShowsAnErrorAndRetries() {
        nav("社区")
        waitFor("别人的蛋糕")
        // The port is kept so the restarted server can reuse it, which api depends on.
        val port = URI(server.url).port
        server.close()
        // Recreating the activity makes the list load again while the server is down.
        rule.activityRule.scenario.recreate()
        nav("社区")
        waitFor("重试")
        server = CommunityServer(ADMIN, port)
        post("back1", "回来了的蛋糕")
        click("重试")
        waitFor("回来了的蛋糕")
    }
}
