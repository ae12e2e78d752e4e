package com.milelix.data

import com.milelix.model.Tutorial

// ---- 把 tutorial.id（形如 "xhs_<noteId>"）还原成：
//      · 小红书 App 的 deep link
//      · 网页搜索链接（按菜名关键词搜索）
// id 本身已编码 noteId，运行时拼即可。

object TutorialLinks {
    /** 小红书 noteId 固定 24 位；据此判定能否直链到笔记。 */
    private const val NOTE_ID_LEN = 24

    fun noteId(t: Tutorial): String? {
        if (t.source != "xiaohongshu") return null
        // An id without the prefix is kept whole and still passes if it has exactly 24 characters.
        val nid = t.id.removePrefix("xhs_")
        return nid.takeIf { it.length == NOTE_ID_LEN }
    }

    /** 拼出小红书 App 的笔记 deep link；没有 noteId 时返回 null。 */
    fun appLink(t: Tutorial): String? = noteId(t)?.let { "xhsdiscover://item/$it" }

    /** 网页端按菜名搜索。 */
    fun searchLink(t: Tutorial): String =
        "https://www.xiaohongshu.com/search_result?keyword=" + urlEncRaw(t.name)
}

/** 按 UTF-8 字节做百分号编码（%XX），只保留 ASCII 字母数字和 -_.~。 */
fun urlEncRaw(s: String): String = buildString {
    for (b in s.encodeToByteArray()) {
        // Masking makes bytes unsigned (0 to 255). For example, 0xE8 becomes 232, not −24, and so
        // encodes as %E8.
        val c = b.toInt() and 0xFF
        val ch = c.toChar()
        // Bytes of 128 and above are always escaped, so multi-byte UTF-8 characters never pass
        // through raw.
        if (c < 128 && (ch.isLetterOrDigit() || ch in "-_.~")) append(ch)
        else append('%').append(c.toString(16).uppercase().padStart(2, '0'))
    }
}
