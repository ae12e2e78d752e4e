/*
 * Gives each UI test a running MainActivity backed by a local CommunityServer seeded with one
 * post, plus a second CommunityApi client for setting up and checking server state from the test
 * side. The helpers find Compose nodes by text or content description and wait up to WAIT for the
 * UI to catch up. They also answer the photo picker through Robolectric shadows. createRecord
 * chains them: it opens the editor, types the three fields and optionally picks photos. Then it
 * saves or publishes and, when publishing, waits for the success toast.
 */
package com.milelix

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.milelix.data.CommunityApi
import com.milelix.data.CreatePost
import com.milelix.data.OkHttpHttp
import com.milelix.stubs.CommunityServer
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Runs MainActivity against the stand-in community server, which holds one post by someone else. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {
    /**
     * A var so a test can swap in a new server after closing this one. The property is set while
     * this initializer runs, which is before the rule below is built, so community.url holds this
     * server's address when MainActivity starts. The seeded post's secret "s" is never given to
     * the app.
     */
    var server = CommunityServer(ADMIN).also {
        System.setProperty("community.url", it.url)
        CommunityApi(it.url, OkHttpHttp()).create(CreatePost("other1", "s", "a9", "别人", "别人的蛋糕", listOf("糖"), listOf("烤"), emptyList()))
    }
    /**
     * Binds server.url once, so a replacement server must listen on the same port for this client
     * to reach it.
     */
    val api = CommunityApi(server.url, OkHttpHttp())

    /** Effects run on the main thread, as on a device, when the test clock moves, not on whichever thread resumes them. */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    /**
     * Closes whichever server is current at the end, including one a test put in place.
     */
    @After
    fun stopServer() = server.close()

    /**
     * Only counts matches and never asserts, so it can be polled inside waitUntil.
     */
    fun has(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(WAIT) { has(text, substring) }

    /**
     * Takes the last match, so a label shown more than once doesn't trip a single-node lookup.
     */
    fun click(text: String) = rule.onAllNodesWithText(text).onLast().performClick()

    /** The latest toast, once the main looper ran what other threads posted to it. */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()?.toString()
    }

    fun nav(label: String) {
        rule.onNodeWithContentDescription("菜单").performClick()
        // Moves the test clock a second before the menu item is looked up.
        rule.mainClock.advanceTimeBy(1_000)
        rule.onAllNodesWithText(label).onFirst().performClick()
        rule.waitForIdle()
    }

    fun type(label: String, text: String) =
        rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Answers the system photo picker with [count] PNG images. */
    fun pickPhotos(count: Int) {
        click("添加照片")
        rule.waitForIdle()
        val activity = rule.activity
        // Robolectric records the picker launch instead of opening it; the recorded request is
        // answered below.
        val request = shadowOf(activity).nextStartedActivityForResult
        // count must be at least 1, since the ClipData is built from uris[0].
        val uris = (1..count).map { Uri.parse("content://media/picked/$it") }
        uris.forEachIndexed { i, u ->
            val bmp = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFCC3366.toInt()) }
            val bytes = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            shadowOf(activity.contentResolver).registerInputStream(u, bytes.inputStream())
        }
        val data = Intent().apply {
            // A multi-select result carries its URIs in ClipData: the first seeds it and the rest
            // are appended.
            clipData = ClipData.newRawUri(null, uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        // Done when one remove button per picked photo is on screen.
        rule.waitUntil(WAIT) {
            rule.onAllNodes(hasContentDescription("删掉这张")).fetchSemanticsNodes().size == count
        }
    }

    /** Opens a new record from my records, fills it in and saves (or publishes) it. */
    fun createRecord(name: String, photos: Int = 0, save: String = "保存") {
        rule.onNodeWithContentDescription("Filled.Add").performClick()
        type("名字", name)
        type("配料（一行一样）", "面粉\n鸡蛋")
        type("步骤（一行一步）", "拌匀\n烤")
        if (photos > 0) pickPhotos(photos)
        click(save)
        rule.waitForIdle()
        // Publishing counts as done once the success toast shows and the name is listed.
        if (save == "发到社区") rule.waitUntil(WAIT) { toast() == "发出去了" && has(name) }
    }

    companion object {
        const val ADMIN = "admin-token-1"
        const val WAIT = 30_000L
    }
}
