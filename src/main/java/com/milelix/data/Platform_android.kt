package com.milelix.data

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Android：[Platform] over the activity; build it in onCreate, since the picker registers there. */
class AndroidPlatform(private val activity: ComponentActivity) : Platform {
    /** Null when the APK has no such asset. */
    override fun asset(path: String): ByteArray? =
        runCatching { activity.assets.open(path).use { it.readBytes() } }.getOrNull()

    /** False when no installed app handles the link. */
    override fun openUrl(url: String): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    /** Shown from the main thread, whichever thread asks. */
    override fun toast(msg: String) = activity.runOnUiThread { Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show() }

    override val http: Http = OkHttpHttp()

    override val picker: PhotoPicker = AndroidPhotoPicker(activity)
}

/** Dispatcher for blocking file and network work. */
val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

private val secureRandom = SecureRandom()

/** [n] bytes from a secure random source (ids and secrets are made of them). */
fun randomBytes(n: Int): ByteArray = ByteArray(n).also { secureRandom.nextBytes(it) }

/** Decodes encoded image bytes; throws when they are not an image. */
fun decodeImage(bytes: ByteArray): ImageBitmap =
    (BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: error("不是图片")).asImageBitmap()
