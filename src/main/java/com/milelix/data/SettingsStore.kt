/*
 * Reads and writes Settings as compact JSON in settings.json through Files.
 */
package com.milelix.data

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SettingsStore(private val files: Files) {
    fun load(): Settings {
        return try {
            // A missing file, a read error or a failed decode all fall back to a default
            // Settings(); unknown keys are skipped.
            files.readText(NAME)?.let { json.decodeFromString<Settings>(it) } ?: Settings()
        } catch (_: Exception) { Settings() }
    }
    fun save(settings: Settings) {
        files.writeText(NAME, json.encodeToString(settings))
    }
    companion object {
        private const val NAME = "settings.json"
        private val json = Json { ignoreUnknownKeys = true }
    }
}
