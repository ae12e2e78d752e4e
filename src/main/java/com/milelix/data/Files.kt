/*
 * Binds one root to every store call and adds text handling: strings pass through UTF-8 byte
 * conversion both ways.
 */
package com.milelix.data

/**
 * 薄包一层 Files_android.kt 的 store*，呼叫端只传相对 root 的档名。
 */
class Files(private val root: String) {
    /**
     * A null read stays null rather than becoming an empty string.
     */
    fun readText(name: String): String? = storeRead(root, name)?.decodeToString()
    fun writeText(name: String, text: String) {
        // A false result from storeWrite throws an IllegalStateException naming the file.
        if (!storeWrite(root, name, text.encodeToByteArray())) error("写不进去：$name")
    }

    fun readBytes(name: String): ByteArray? = storeRead(root, name)
    /** 空数据不写入，直接返回 false。 */
    fun writeBytes(name: String, data: ByteArray): Boolean = data.isNotEmpty() && storeWrite(root, name, data)
    fun exists(name: String): Boolean = storeExists(root, name)
    fun delete(name: String): Boolean = storeDelete(root, name)
    fun names(dir: String): List<String> = storeNames(root, dir)
    fun clear() = storeClear(root)
}
