/*
 * Pairs a status code with raw bytes; text decodes them as UTF-8 on each read.
 */
package com.milelix.data

data class HttpResult(val code: Int, val body: ByteArray) {
    val text: String
        get() = body.decodeToString()
}
