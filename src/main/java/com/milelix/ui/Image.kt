package com.milelix.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.milelix.data.LocalPlatform
import com.milelix.data.PhotoStore
import com.milelix.data.decodeImage

// Small in-memory byte cache shared by the image composables, keyed by
// URL, "asset:<path>" or "photo:<name>". A hit moves the key to the end
// of the list, so eviction drops the least recently used entry.
private const val CACHE_MAX = 16

/**
 * cacheKeys holds the recency order and must contain exactly the keys of cache; the map's own
 * order is not used for eviction.
 */
private val cacheKeys = mutableListOf<String>()
private val cache = LinkedHashMap<String, ByteArray>()

private fun cacheGet(key: String): ByteArray? = cache[key]?.also {
    // Moves the key to the end of the order list on a hit; a miss leaves the order untouched.
    cacheKeys.remove(key); cacheKeys.add(key)
}

private fun cachePut(key: String, bytes: ByteArray) {
    // Only a new key is appended; overwriting an existing key leaves its position in cacheKeys
    // unchanged.
    if (cache.put(key, bytes) == null) cacheKeys.add(key)
    // Evicts from the front of cacheKeys, the least recently used key, until at most CACHE_MAX
    // (16) entries remain; a 17th distinct key drops the oldest one.
    while (cacheKeys.size > CACHE_MAX) cache.remove(cacheKeys.removeAt(0))
}

// Decoded with `remember` so the bitmap is only decoded again when the
// bytes change; undecodable or missing bytes show a placeholder box.
@Composable
fun BytesImage(bytes: ByteArray?, modifier: Modifier, contentScale: ContentScale = ContentScale.Crop) {
    val bitmap = remember(bytes) { bytes?.let { runCatching { decodeImage(it) }.getOrNull() } }
    if (bitmap == null) {
        Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant))
    } else {
        Image(bitmap, null, modifier, contentScale = contentScale)
    }
}

/** User-attached photo from [PhotoStore]. */
@Composable
fun PhotoImage(photoStore: PhotoStore, name: String?, modifier: Modifier, contentScale: ContentScale = ContentScale.Crop) {
    // Keyed on name only, so a changed photoStore does not reload the bytes.
    val bytes = remember(name) {
        if (name == null) null
        else cacheGet("photo:$name") ?: photoStore.load(name)?.bytes?.also { cachePut("photo:$name", it) }
    }
    BytesImage(bytes, modifier, contentScale)
}

/** Bundled asset, loaded through the platform. */
@Composable
fun AssetImage(path: String?, modifier: Modifier, contentScale: ContentScale = ContentScale.Crop) {
    val platform = LocalPlatform.current
    var bytes by remember(path) { mutableStateOf(path?.let { cacheGet("asset:$it") }) }
    LaunchedEffect(path) {
        // Skips the load when the cache already supplied bytes for this path.
        if (bytes == null && path != null) {
            // An empty byte array counts as a failure, so it is never cached and the placeholder
            // shows.
            val got = platform.assetBytes(path)?.takeIf { it.isNotEmpty() }
            if (got != null) cachePut("asset:$path", got)
            bytes = got
        }
    }
    BytesImage(bytes, modifier, contentScale)
}

/** Remote image, fetched through the platform. */
@Composable
fun WebImage(url: String?, modifier: Modifier, contentScale: ContentScale = ContentScale.Crop) {
    val platform = LocalPlatform.current
    // A URL is used as its own cache key, with no prefix, unlike asset and photo entries.
    var bytes by remember(url) { mutableStateOf(url?.let { cacheGet(it) }) }
    LaunchedEffect(url) {
        if (bytes == null && url != null) {
            val got = platform.imageBytes(url)?.takeIf { it.isNotEmpty() }
            if (got != null) cachePut(url, got)
            bytes = got
        }
    }
    BytesImage(bytes, modifier, contentScale)
}
