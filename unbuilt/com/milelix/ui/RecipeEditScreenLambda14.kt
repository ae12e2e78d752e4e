/*
 * Stores the values captured for the recipe edit screen and, when invoked with padding, a Composer
 * and a change mask, hands all of them to recipeEditScreenContent. No work happens at
 * construction, and each call forwards the current field values unchanged.
 */
package com.milelix.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.milelix.data.PhotoStore
import com.milelix.data.Platform
import com.milelix.model.Recipe

/** Scaffold content of the recipe edit screen; forwards the captured state to the content body. */
class RecipeEditScreenLambda14(
    val isEditing: Boolean,
    val title: String,
    val photoStore: PhotoStore,
    val platform: Platform,
    val onBack: Function1<Any?, Any?>,
    val recipe: Recipe?,
    val content: Function3<Any?, Any?, Any?, Any?>,
    val showPhotos: Boolean,
    val showNotes: Boolean,
    val onChange: Function1<Any?, Any?>,
    val name: MutableState<String>,
    val notes: MutableState<String>,
    val servings: MutableState<String>,
    val photos: SnapshotStateList<String>,
    val subtitle: String,
    val label: String
) : Function3<PaddingValues, Composer, Int, Unit> {

    /**
     * Argument order must match the field order exactly. Several parameters share types (three
     * Strings, three MutableState<String>, three Booleans), so a swap would still compile while
     * passing the wrong values.
     */
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) =
        recipeEditScreenContent(
            isEditing, title, photoStore, platform, onBack, recipe, content, showPhotos, showNotes,
            onChange, name, notes, servings, photos, subtitle, label, paddingValues, composer, changed
        )
}
