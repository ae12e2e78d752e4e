/*
 * Turns the system picker's activity-result callback into a plain callback. pick stores the
 * caller's callback and launches the picker. The registered handler takes and clears that
 * callback, reads each returned URI into memory, and then calls it back on the main dispatcher.
 * Only one callback is held at a time, so calling pick again before a result arrives replaces the
 * earlier one.
 */
package com.milelix.data

import android.content.ContentResolver
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Multi-image picker backed by the system photo picker (up to 9 images). The picked images are
 * read into memory on the IO dispatcher; unreadable or empty ones are dropped.
 */
internal class AndroidPhotoPicker(private val activity: ComponentActivity) : PhotoPicker {
    private val resolver: ContentResolver = activity.contentResolver
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var pending: ((List<PickedImage>) -> Unit)? = null

    /**
     * Registration happens when the object is constructed, because activity-result launchers must
     * be registered before the activity reaches STARTED.
     */
    private val launcher: ActivityResultLauncher<PickVisualMediaRequest> = activity.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(PICK_MAX),
    ) { uris: List<Uri> ->
        val cb = pending ?: return@registerForActivityResult
        // The callback is cleared before the read starts, so each stored callback is called at
        // most once.
        pending = null
        scope.launch {
            val picked = withContext(ioDispatcher) {
                uris.mapNotNull { u ->
                    val bytes = runCatching { resolver.openInputStream(u)?.use { it.readBytes() } }.getOrNull()
                    if (bytes == null || bytes.isEmpty()) null
                    else PickedImage(bytes, extOf(runCatching { resolver.getType(u) }.getOrNull()))
                }
            }
            cb(picked)
        }
    }

    override fun pick(onResult: (List<PickedImage>) -> Unit) {
        pending = onResult
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * An unknown or missing MIME type falls back to "jpg". For example, "image/gif" or null both
     * give "jpg".
     */
    private fun extOf(mime: String?) = when (mime) {
        "image/png" -> "png"; "image/webp" -> "webp"; "image/heic", "image/heif" -> "heic"; else -> "jpg"
    }
}
