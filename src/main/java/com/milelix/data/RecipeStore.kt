/*
 * Keeps the recipe list as pretty-printed JSON in recipes.json through Files; save overwrites the
 * whole file with the given list.
 */
package com.milelix.data

import com.milelix.model.Recipe
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// ---- JSON 持久化 ----

class RecipeStore(private val files: Files) {
    fun load(): List<Recipe> {
        return try {
            // A missing file (null text) and any read or decode failure both give an empty list.
            files.readText(NAME)?.let { json.decodeFromString<List<Recipe>>(it) } ?: emptyList()
        } catch (_: Exception) { emptyList() }
    }
    fun save(items: List<Recipe>) {
        files.writeText(NAME, json.encodeToString(items))
    }
    companion object {
        private const val NAME = "recipes.json"
        private val json = Json { ignoreUnknownKeys = true; prettyPrint = true }
    }
}
