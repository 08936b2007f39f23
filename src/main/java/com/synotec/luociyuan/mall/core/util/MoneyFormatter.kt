/*
 * Formats a whole number of cents as a yuan amount like 1,234.56, using US separators whatever the
 * device locale.
 */
package com.synotec.luociyuan.mall.core.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object MoneyFormatter {
    fun yuan(cents: Long): String {
        val formatter =
            DecimalFormat(
                "#,##0.00",
                DecimalFormatSymbols.getInstance(Locale.US),
            ).apply {
                roundingMode = RoundingMode.UNNECESSARY
            }
        // Scale 2 turns 123456 into 1234.56, which fits the 0.00 pattern exactly, so the
        // UNNECESSARY rounding mode never has to round.
        val decimalAmount = BigDecimal.valueOf(cents, 2)
        return formatter.format(decimalAmount)
    }
}
