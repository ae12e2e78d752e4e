package com.milelix.data

/** 注入点：HTTP 请求走 [Http]，由平台各自实现。 */
interface Http {
    /** 发请求。 */
    fun send(
        method: String,
        url: String,
        contentType: String? = null,
        body: ByteArray? = null,
        headers: Map<String, String> = emptyMap(),
    ): HttpResult
}
