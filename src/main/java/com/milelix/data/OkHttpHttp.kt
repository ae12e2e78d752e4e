/*
 * Sends one blocking request through a single shared OkHttp client with 10 s connect and 20 s read
 * timeouts, and returns the status code with the full body bytes.
 */
package com.milelix.data

import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** [Http] backed by OkHttp. */
class OkHttpHttp : Http {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    override fun send(method: String, url: String, contentType: String?, body: ByteArray?, headers: Map<String, String>): HttpResult {
        val builder = Request.Builder().url(url)
            .method(method, body?.toRequestBody(contentType?.toMediaTypeOrNull()))
        headers.forEach { (k, v) -> builder.header(k, v) }
        // execute throws when the connection fails; use closes the response after reading, and a
        // missing body becomes an empty array.
        return client.newCall(builder.build()).execute().use { resp ->
            HttpResult(resp.code, resp.body?.bytes() ?: ByteArray(0))
        }
    }
}
