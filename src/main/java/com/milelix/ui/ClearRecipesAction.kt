/*
 * Clears all recipes: the callable class forwards to clearRecipes, which deletes the photos,
 * persists an empty list, then empties the shared state.
 */
package com.milelix.ui

import androidx.compose.runtime.MutableState
import com.milelix.data.PhotoStore
import com.milelix.data.Platform
import com.milelix.data.RecipeStore
import com.milelix.model.Recipe

internal class ClearRecipesAction(
    private val recipes: MutableState<List<Recipe>>,
    private val photoStore: PhotoStore,
    private val recipeStore: RecipeStore,
    private val platform: Platform
) : Function0<Unit> {
    override fun invoke() = clearRecipes(recipes, photoStore, recipeStore, platform)
}

fun clearRecipes(recipes: MutableState<List<Recipe>>, photoStore: PhotoStore, recipeStore: RecipeStore, platform: Platform) {
    // 先刪掉每條記錄的照片，再清空記錄
    recipes.value.flatMap { it.photos }.forEach { photoStore.remove(it) }
    try {
        recipeStore.save(emptyList())
        // Runs only if the save succeeds, so on failure the shown list stays and a toast gives the
        // error.
        recipes.value = emptyList()
    } catch (e: Exception) {
        platform.toast("清除失败：${e.message}")
    }
}
