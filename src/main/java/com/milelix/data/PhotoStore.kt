package com.milelix.data

import kotlin.random.Random

/**
 * Stores photos in the `photos/` dir of [Files], addressed by photo name.
 * ── photos/ 에 사진 저장, 사진 이름으로 접근. */
class PhotoStore(private val files: Files) {

    /** Importing a photo writes into `photos/`; its return value is the photo name. Empty/failed
     * write → null. Name = `img_<ms>_<randhex>.<ext>`, with "jpg" for a blank ext.
     * ── photos/ 에 기록, 빈/실패는 null, 이름은 고유 생성. */
    fun import(bytes: ByteArray, ext: String, now: Long = nowMillis()): String? {
        // Empty bytes are rejected before touching storage.
        if (bytes.isEmpty()) return null
        // The random part is 0 to ffff in hex without padding, e.g. now=1700 and 255 gives
        // img_1700_ff.jpg; two imports in the same millisecond can still collide.
        val name = "img_${now}_${Random.nextInt(0, 0x10000).toString(16)}.${ext.ifBlank { "jpg" }}"
        // Callers keep only the name; the directory prefix is added on every access.
        return if (files.writeBytes("$DIR/$name", bytes)) name else null
    }

    /** Reads a stored photo; null if it isn't there. ── 저장된 사진 읽기, 없으면 null. */
    fun load(name: String): Photo? = files.readBytes("$DIR/$name")?.let { Photo(name, it) }

    /** Delete a photo. Returns the delete result. ── 사진 파일 삭제. */
    fun remove(name: String): Boolean = files.delete("$DIR/$name")

    private companion object {
        const val DIR = "photos"
    }
}
