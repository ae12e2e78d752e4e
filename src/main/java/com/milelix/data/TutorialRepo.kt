/*
 * Decodes the JSON text passed at construction into tutorials again on every call to all, skipping
 * unknown keys.
 */
package com.milelix.data

import com.milelix.model.Tutorial
import kotlinx.serialization.json.Json

// ---- 视频教程库 ----
// 从传入的 JSON 文本解析教程列表。

class TutorialRepo(private val jsonText: String) {

    /** 解析后的全部教程，坏数据返回空。 */
    fun all(): List<Tutorial> = try {
        json.decodeFromString<List<Tutorial>>(jsonText)
    } catch (_: Exception) { emptyList() }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }
    }
}
