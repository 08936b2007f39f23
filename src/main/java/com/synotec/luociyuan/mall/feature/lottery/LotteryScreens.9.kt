/*
 * Builds localized text for lottery wins and draw outcomes, the QR payload and bitmap for
 * redeeming a prize code, and the wheel's final spin angle. Both text builders check prize type
 * without regard to case, credits first and coupon second, and fall back on price and title.
 */
package com.synotec.luociyuan.mall.feature.lottery

import android.graphics.Bitmap
import android.graphics.Color
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

private fun winTypeLabel(win: LotteryWinDto): String = when {
    // A credits or coupon prize shows its type label even when it also carries a price.
    win.prizeType.lowercase() == "credits" -> AppCopy.text("copy.lottery.text.002", "value1" to win.creditsNum.toString())
    win.prizeType.lowercase() == "coupon" -> AppCopy.text("copy.lottery.text.007")
    win.price > 0 -> AppCopy.text("copy.lottery.text.006", "value1" to MoneyFormatter.yuan(win.price).toString())
    else -> AppCopy.text("copy.lottery.text.022")
}

private fun outcomeDescription(outcome: LotteryOutcome): String = when (outcome) {
    LotteryOutcome.NoPrize -> AppCopy.text("copy.lottery.text.040")

    is LotteryOutcome.Recorded ->
        AppCopy.text("copy.lottery.text.035", "value1" to outcome.prizeId.toString())

    is LotteryOutcome.Won -> {
        val prize = outcome.prize
        when {
            prize.prizeType.lowercase() == "credits" ->
                AppCopy.text("copy.lottery.text.060", "value1" to prize.creditsNum.toString())

            prize.prizeType.lowercase() == "coupon" ->
                AppCopy.text("copy.lottery.text.061", "value1" to prize.title.toString())

            else -> {
                // When price is zero or negative, value2 is an empty string, so the text shows no
                // price.
                val priceText = if (prize.price > 0) {
                    AppCopy.text("copy.lottery.text.066", "value1" to MoneyFormatter.yuan(prize.price).toString())
                } else {
                    ""
                }
                AppCopy.text("copy.lottery.text.031", "value1" to prize.title.toString(), "value2" to priceText)
            }
        }
    }
}

/**
 * Trimming means "  AB12 " and "AB12" both become "lottery:AB12".
 */
fun lotteryRedemptionPayload(prizeCode: String): String = "lottery:${prizeCode.trim()}"

private fun createQrBitmap(content: String, size: Int = 720): Bitmap? =
    runCatching {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 2
        )
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Holds one colour per pixel, row after row; at the default 720 that is 518,400 entries.
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            val offset = y * size
            for (x in 0 until size) {
                pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
        }
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, size, 0, 0, size, size)
        }
    }.getOrNull()

// Spins ten extra full turns from the current whole-turn position and stops with the
// centre of segment [index] under the pointer.
fun lotteryTargetRotation(previous: Float, index: Int, count: Int): Float {
    // Throws IllegalArgumentException when count is not positive or index is out of range.
    require(count > 0 && index in 0 until count)
    val segment = 360f / count
    val center = segment / 2f
    // The added 360 offsets the subtracted segment angle so ten full turns remain. With previous
    // 400, count 8 and index 2: 400 - 40 + 3600 + 360 - (22.5 + 90) = 4207.5.
    return previous - previous % 360f + 360f * 10 + 360f - (center + segment * index)
}
