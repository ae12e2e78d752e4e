package com.milelix.ui

import androidx.compose.runtime.snapshots.SnapshotStateList

/** Removes one photo from the edited recipe's photo list. */
internal class RecipeEditScreenRemovePhoto(
    internal val photos: SnapshotStateList<String>,
    internal val photo: String
) : Function0<Unit> {

    /**
     * Runs when a photo's remove action fires.
     */
    override fun invoke() {
        // Only the first equal entry is dropped, so a duplicate path stays listed. The call does
        // nothing if the photo is already gone.
        photos.remove(photo)
    }
}
