/*
 * Stores byte files under a root directory through java.io.File, and every function catches
 * failures, returning null, false or an empty list instead of throwing.
 */
package com.milelix.data

import java.io.File

/** Android：文件走 java.io.File。 */
fun storeRead(root: String, name: String): ByteArray? = runCatching {
    File(root, name).takeIf { it.isFile }?.readBytes()
}.getOrNull()

fun storeWrite(root: String, name: String, data: ByteArray): Boolean = try {
    val f = File(root, name)
    // Creates any missing parent folders so a name with subdirectories can be written.
    f.parentFile?.mkdirs()
    f.writeBytes(data)
    true
} catch (e: Exception) {
    runCatching { File(root, name).delete() } // 半写的残缺文件不留给下一次读
    false
}

fun storeExists(root: String, name: String): Boolean =
    runCatching { File(root, name).isFile }.getOrDefault(false)

/**
 * Returns false when nothing exists, so deleting a missing entry reports failure.
 */
fun storeDelete(root: String, name: String): Boolean = File(root, name).let { f ->
    runCatching { f.exists() }.getOrDefault(false) &&
        runCatching { f.deleteRecursively() }.getOrDefault(false)
}

fun storeNames(root: String, dir: String): List<String> =
    runCatching { File(root, dir).listFiles()?.map { it.name } }.getOrNull() ?: emptyList()

fun storeClear(root: String) {
    runCatching { File(root).deleteRecursively() }
}
