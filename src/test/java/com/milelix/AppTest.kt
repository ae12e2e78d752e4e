package com.milelix

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.milelix.data.DarkMode
import com.milelix.data.Files
import com.milelix.data.IdentityStore
import com.milelix.data.RecipeStore
import com.milelix.data.SettingsStore
import com.milelix.data.nowIso
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AppTest : AppTestBase() {
    private val files get() = Files(rule.activity.filesDir.absolutePath)

    @Test
    fun startShowsTheShellAndItsFourDestinations() {
        waitFor("还没有记录")
        for ((label, mark) in listOf("教程库" to "六寸戚风蛋糕", "社区" to "别人的蛋糕", "设置" to "我的身份", "我的记录" to "还没有记录")) {
            nav(label)
            waitFor(mark)
        }
    }

    @Test
    fun recordsAreCreatedListedEditedAndDeleted() {
        createRecord("")
        assertEquals("名字不能空", toast())
        assertTrue(has("添加照片"))
        type("名字", "草莓蛋糕")
        val blocked = File(rule.activity.filesDir, "recipes.json").apply { mkdirs(); resolve("x").writeText("") }
        click("保存")
        assertEquals("保存失败：写不进去：recipes.json", toast())
        assertTrue(has("添加照片") && has("草莓蛋糕"))
        blocked.deleteRecursively()
        pickPhotos(2)
        rule.onNodeWithContentDescription("4 星").performClick()
        click("保存")
        waitFor("★★★★☆  " + nowIso().take(10))
        val saved = RecipeStore(files).load().single()
        assertEquals(listOf("面粉", "鸡蛋"), saved.ingredients)
        assertEquals(4, saved.rating)
        assertEquals(saved.photos.sorted(), files.names("photos").sorted())

        click("草莓蛋糕")
        type("名字", "二号")
        click("保存")
        waitFor("草莓蛋糕二号")
        assertEquals(saved.copy(name = "草莓蛋糕二号"), RecipeStore(files).load().single())

        click("草莓蛋糕二号")
        click("删除")
        click("删除")
        waitFor("还没有记录")
        assertEquals(0, RecipeStore(files).load().size)
    }

    @Test
    fun tutorialOpensItsLinksAndImprovesIntoADraft() {
        nav("教程库")
        click("六寸戚风蛋糕")
        click("在小红书打开")
        assertEquals("xhsdiscover://item/64a1f0c2000000001e03b7d4", shadowOf(rule.activity).nextStartedActivity.dataString)
        click("网页搜索")
        assertEquals(
            "https://www.xiaohongshu.com/search_result?keyword=%E5%85%AD%E5%AF%B8%E6%88%9A%E9%A3%8E%E8%9B%8B%E7%B3%95",
            shadowOf(rule.activity).nextStartedActivity.dataString,
        )
        click("照着改良一份")
        waitFor("改自《六寸戚风蛋糕》")
        click("保存")
        waitFor("在小红书打开")
        val draft = RecipeStore(files).load().single()
        assertEquals("六寸戚风蛋糕 plus 版" to "鸡蛋 4 个", draft.name to draft.ingredients.first())
    }

    @Test
    fun settingsRenameDarkModeClearRecordsAndAdminToken() {
        createRecord("要清掉的", photos = 1)
        nav("设置")
        rule.onAllNodes(hasSetTextAction()).onFirst().apply { performTextClearance(); performTextInput("小王") }
        click("改名")
        assertEquals("小王", IdentityStore(files).load().name)
        click("始终深色")
        assertEquals(DarkMode.DARK, SettingsStore(files).load().dark)

        click("清空本机记录")
        click("清空")
        waitFor("本机 0 条，其中 0 条已发到社区")
        assertTrue(files.names("photos").isEmpty())

        type("口令", "wrong")
        click("保存口令")
        waitFor("口令不对，服务端拒绝了 —— 还是普通用户。")
        rule.onAllNodes(hasSetTextAction())[1].apply { performTextClearance(); performTextInput(ADMIN) }
        click("保存口令")
        waitFor("口令有效：社区里每条别人的帖子都能删。")
        assertTrue(SettingsStore(files).load().adminOk)
        click("清除口令")
        waitFor("已清掉口令，社区里只能删自己的帖子。")
        assertEquals("", SettingsStore(files).load().adminToken)

        server.close()
        type("口令", ADMIN)
        click("保存口令")
        waitFor("连不上服务器，没验成 —— 先按普通用户算。")
        assertFalse(SettingsStore(files).load().adminOk)
    }

    @Test
    fun recordsSettingsAndOwnPostsSurviveARestart() {
        createRecord("留下来的", photos = 1, save = "发到社区")
        nav("设置")
        type("口令", ADMIN)
        click("保存口令")
        waitFor("口令有效：社区里每条别人的帖子都能删。")
        rule.activityRule.scenario.recreate()
        waitFor("留下来的")
        nav("设置")
        waitFor("本机 1 条，其中 1 条已发到社区")
        assertTrue(has("口令有效：社区里每条别人的帖子都能删。"))
        nav("社区")
        click("留下来的")
        waitFor("删除这篇")
    }
}
