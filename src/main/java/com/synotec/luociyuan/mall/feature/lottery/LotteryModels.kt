/*
 * Turns lottery DTOs into display state. lotteryAvailability checks the enabled status first, then
 * compares the clock against start and end times read by parseBackendDate. statusLabel maps a
 * win's status code to localized copy.
 */
package com.synotec.luociyuan.mall.feature.lottery

import com.synotec.luociyuan.mall.core.copy.AppCopy
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

fun lotteryAvailability(
    detail: LotteryDetailDto,
    nowMillis: Long = System.currentTimeMillis(),
): LotteryAvailability {
    if (detail.status != 1) return LotteryAvailability.DISABLED
    val start = parseBackendDate(detail.startTime)
    val end = parseBackendDate(detail.endTime)
    // Start is checked before end, so a start still ahead reports NOT_STARTED. An unparsable or
    // blank time leaves that bound open, and a now equal to either bound counts as OPEN.
    return when {
        start != null && nowMillis < start -> LotteryAvailability.NOT_STARTED
        end != null && nowMillis > end -> LotteryAvailability.ENDED
        else -> LotteryAvailability.OPEN
    }
}

private fun parseBackendDate(value: String): Long? {
    if (value.isBlank()) return null
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
    )
    // The first matching pattern wins. Non-lenient parsing, together with the full-length index
    // check, rejects partial matches. For example, a value with fractional seconds and no offset
    // fails the first two patterns and matches the third.
    return patterns.firstNotNullOfOrNull { pattern ->
        runCatching {
            val position = ParsePosition(0)
            val formatter = SimpleDateFormat(pattern, Locale.CHINA).apply {
                isLenient = false
            }
            formatter.parse(value, position)?.takeIf { position.index == value.length }?.time
        }.getOrNull()
    }
}

/**
 * Codes 1 and 3 share one label. Other codes fall back to the backend's statusText, and to default
 * copy when that is null or blank.
 */
fun LotteryWinDto.statusLabel(): String = when (status) {
    1, 3 -> AppCopy.text("copy.lottery.text.039")
    2 -> AppCopy.text("copy.lottery.text.024")
    4 -> AppCopy.text("copy.lottery.text.023")
    5 -> AppCopy.text("copy.lottery.text.025")
    else -> statusText.orEmpty().ifBlank { AppCopy.text("copy.lottery.text.054") }
}
