/*
 * Builds identifier strings from randomBytes.
 */
package com.milelix.data

private const val HEX = "0123456789abcdef"

// 16 个随机字节 → 32 位小写 hex。
fun newId(): String = randomBytes(16).joinToString("") {
    // Masking with 0xff turns a negative byte such as -1 into 255, which gives "ff".
    val v = it.toInt() and 0xff
    "" + HEX[v ushr 4] + HEX[v and 0xf]
}
