/*
 * Pins the text rules: relative-time wording at each unit boundary, the ISO timestamp shape,
 * tutorial links and the length limit on identity names.
 */
package com.milelix.data

import com.milelix.model.Tutorial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TextRulesTest {
    @Test
    fun relativeTimeBoundaries() {
        val t = 43_200_000L // noon of 1970-01-01 UTC, the same date in every zone within ±12 h
        // Arguments are (time, now); a time 5 s ahead of now still reads 刚刚.
        assertEquals("刚刚", TimeText.relative(t, t - 5_000))
        assertEquals("刚刚", TimeText.relative(t, t + 59_999))
        assertEquals("1 分钟前", TimeText.relative(t, t + 60_000))
        // Units floor: 3,599,999 ms is 59.99 minutes and reads as 59. From 30 days on, the date of
        // t is shown instead.
        assertEquals("59 分钟前", TimeText.relative(t, t + 3_599_999))
        assertEquals("1 小时前", TimeText.relative(t, t + 3_600_000))
        assertEquals("23 小时前", TimeText.relative(t, t + 86_399_999))
        assertEquals("1 天前", TimeText.relative(t, t + 86_400_000))
        assertEquals("29 天前", TimeText.relative(t, t + 30 * 86_400_000L - 1))
        assertEquals("1970-01-01", TimeText.relative(t, t + 30 * 86_400_000L))
    }

    @Test
    fun isoTimeIsFixedWidthText() {
        assert(Regex("""\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2}""").matches(nowIso()))
    }

    @Test
    fun tutorialLinks() {
        val ok = Tutorial("xhs_64a1f0c2000000001e03b7d4", "抹茶 cake-1.~", "xiaohongshu", "https://x")
        assertEquals("xhsdiscover://item/64a1f0c2000000001e03b7d4", TutorialLinks.appLink(ok))
        // A short id after xhs_, or a source other than xiaohongshu, gets no app link.
        assertNull(TutorialLinks.appLink(ok.copy(id = "xhs_short")))
        assertNull(TutorialLinks.appLink(ok.copy(source = "web")))
        // Spaces become %20 rather than +, and - . ~ stay as they are; urlEncRaw also escapes / ?
        // &.
        assertEquals(
            "https://www.xiaohongshu.com/search_result?keyword=%E6%8A%B9%E8%8C%B6%20cake-1.~",
            TutorialLinks.searchLink(ok),
        )
        assertEquals("%C3%A9%2F%3F%26", urlEncRaw("é/?&"))
    }

    @Test
    fun identityNameRule() {
        assertEquals("abc", IdentityStore.cleanName("  abc "))
        assertNull(IdentityStore.cleanName("   "))
        // Sixteen characters are kept; seventeen are refused.
        assertEquals("一二三四五六七八九十一二三四五六", IdentityStore.cleanName("一二三四五六七八九十一二三四五六"))
        assertNull(IdentityStore.cleanName("一二三四五六七八九十一二三四五六七"))
    }
}
