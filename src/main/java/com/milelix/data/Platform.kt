package com.milelix.data

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.withContext

/**
 * The single OS boundary:
 *
 *  - [assetBytes] for bundled assets,
 *  - [asset] is the sync variant for call sites that can't suspend,
 *  - [imageBytes] to download an image URL,
 *  - [openUrl] to open a link,
 *  - [toast] for a short notice,
 *  - [picker] for the OS photo picker,
 *  - [http] for the platform HTTP client.
 *
 * The `ByteArray?` asset return is what distinguishes "not bundled" from "empty file".
 * ── OS 경계 단일 인터페이스: 번들 에셋/동기 읽기/이미지 다운로드/링크 열기/토스트/사진 피커/[http]. 반환값으로 미번들과 빈 파일 구분. */
interface Platform {
    /** Reads a bundled asset. [path] is bundle-relative.
     * ── 번들 에셋 읽기, [path]는 번들 기준 상대 경로. */
    fun asset(path: String): ByteArray?

    /** Suspending asset read. Defaults to wrapping the sync [asset] on [ioDispatcher], so the caller's
     * thread isn't blocked. ── suspend 버전, 기본은 IO 디스패처에서 동기 [asset] 래핑. */
    suspend fun assetBytes(path: String): ByteArray? = withContext(ioDispatcher) { asset(path) }

    /** Download an image URL into bytes. Runs the blocking fetch on [ioDispatcher], and any
     * failure — bad URL, offline, non-200, empty body — yields null. ── 이미지 다운로드, IO 디스패처 실행, 실패는 null. */
    suspend fun imageBytes(url: String): ByteArray? = withContext(ioDispatcher) {
        // runCatching turns thrown network errors into null; a non-200 code or empty body is then
        // dropped as well, so callers never see partial results.
        runCatching { http.send("GET", url) }.getOrNull()
    }?.takeIf { it.code == 200 }?.body?.takeIf { it.isNotEmpty() }

    /** Open a link in an external app/browser. Returns whether it could be opened.
     * ── 외부 앱/브라우저로 링크 열기, 성공 여부 반환. */
    fun openUrl(url: String): Boolean

    /** Briefly notify the user. ── 짧은 토스트. */
    fun toast(msg: String)

    /** Platform HTTP engine, also used by [imageBytes]. ── HTTP 엔진, [imageBytes]도 이 스택 경유. */
    val http: Http

    /** OS photo picker. ── OS 사진 피커. */
    val picker: PhotoPicker
}

/**
 * Upper bound on how many items one pick may select; the shared constant keeps every caller on the
 * same limit.
 */
const val PICK_MAX = 9

// ---- Compose 风格的平台注入点 ----
// staticCompositionLocalOf 需要一个 lambda 当默认值；这里默认值必须抛异常——
// 逼宿主在入口展示前提供 Platform，避免 UI 里静默空指针。
val LocalPlatform = staticCompositionLocalOf<Platform> {
    error("LocalPlatform 没提供：宿主入口忘了包一层")
}
