package com.milelix.data

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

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
