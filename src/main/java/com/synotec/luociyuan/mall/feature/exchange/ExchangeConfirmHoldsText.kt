/*
 * Renders one tertiary-coloured line at 18.rsp from copy entry 002. Its count slot gets the size
 * of the holds list, and its extra slot gets a nested string.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Shows the number of holds, with an extra note when the gap is positive.
internal class ExchangeConfirmHoldsText(private val holds: List<ExchangeHoldDto>, private val gap: Int) {
        /**
         * A gap of zero or below yields an empty extra slot rather than entry 001. For example,
         * three holds with gap 2 put 3 in count, and entry 001 with value1 = 2 in extra.
         */
        @Composable
        operator fun invoke() = Text(
            text = AppCopy.text("copy.exchange.confirm.text.002", "count" to holds.size.toString(), "extra" to gap.takeIf { it > 0 }?.let { AppCopy.text("copy.exchange.confirm.text.001", "value1" to it.toString()) }.orEmpty()),
            color = textTertiary,
            fontSize = 18.rsp,
        )
}
