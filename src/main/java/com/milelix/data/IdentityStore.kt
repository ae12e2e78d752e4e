/*
 * Keeps the user's sharing identity in identity.json through the injected Files. load returns the
 * stored identity, or creates, saves and returns a new one. rename checks the name with cleanName,
 * then saves a copy that keeps the same id.
 */
package com.milelix.data

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 身份落盘 identity.json（文件走 [Files] 注入点）。
 *
 * 首次读不到 → 生成新身份落盘。
 * ID 不可改，名字可改。
 */
class IdentityStore(
    private val files: Files,
) {
    /** 无则生成并落盘。初始名字 = "烘焙的人" + 4 位随机数。 */
    fun load(): Identity {
        read()?.let { return it }
        val fresh = Identity(
            id = newId(),
            name = "烘焙的人" + (1000..9999).random(),
        )
        save(fresh)
        return fresh
    }

    fun save(identity: Identity) {
        files.writeText(FILE, json.encodeToString(identity))
    }

    /** 改名：trim + 去空 + 长度上限。返回 null = 名字不合法，未改。 */
    fun rename(raw: String): Identity? {
        val name = cleanName(raw) ?: return null
        val updated = load().copy(name = name)
        save(updated)
        return updated
    }

    /**
     * A missing, unreadable or malformed file makes read return null, so load replaces it with a
     * fresh identity.
     */
    private fun read(): Identity? = try {
        files.readText(FILE)?.let { json.decodeFromString<Identity>(it) }
    } catch (e: Exception) {
        null
    }

    companion object {
        /** 名字长度上限。 */
        const val MAX_NAME = 16

        private const val FILE = "identity.json"
        private val json = Json { ignoreUnknownKeys = true }

        /** trim 后为空或超过 [MAX_NAME] 返回 null。 */
        fun cleanName(raw: String): String? {
            val name = raw.trim()
            // Length counts UTF-16 chars, so "  烘焙  " trims to 2 chars and passes.
            return name.takeIf { it.isNotEmpty() && it.length <= MAX_NAME }
        }
    }
}
