/*
 * Supplies the current epoch milliseconds and turns a past timestamp into Chinese relative-age
 * text, switching to a local calendar date once it is thirty days old.
 */
package com.milelix.data

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// ---- 跨平台时间工具（kotlinx-datetime 顶层函数）----

fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()

object TimeText {
    fun relative(timestamp: Long, now: Long = nowMillis()): String {
        val diff = now - timestamp
        // Future timestamps give a negative diff and, like anything under a minute, read as just
        // now.
        if (diff < 0 || diff < 60_000L) return "刚刚"
        // Integer division truncates: a 150_000 ms diff gives 2 minutes.
        if (diff < 3_600_000L) return "${diff / 60_000} 分钟前"
        if (diff < 86_400_000L) return "${diff / 3_600_000} 小时前"
        if (diff < 30 * 86_400_000L) return "${diff / 86_400_000} 天前"
        val date = Instant.fromEpochMilliseconds(timestamp)
            .toLocalDateTime(TimeZone.currentSystemDefault()).date
        return date.toString()
    }
}

/** Local date and time as fixed-width ISO-8601 text, e.g. 2026-12-12T23:20:05, so text order is time order. */
fun nowIso(): String = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).run {
    "%04d-%02d-%02dT%02d:%02d:%02d".format(year, monthNumber, dayOfMonth, hour, minute, second)
}
