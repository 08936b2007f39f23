/*
 * Produces the total-quantity label used in the exchange item card's header, using copy entry 003
 * in tertiary colour.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Shows the total quantity of all offers, each counted at least once.
internal class ExchangeConfirmTotalText(private val offers: List<ExchangeOfferDto>) {
        /**
         * Quantities 0, 2 and -1 are raised to 1, 2 and 1 before summing, giving "4".
         */
        @Composable
        operator fun invoke() = Text(
            text = AppCopy.text("copy.exchange.confirm.text.003", "value1" to offers.sumOf { it.quantity.coerceAtLeast(1) }.toString()),
            color = textTertiary,
            fontSize = 18.rsp,
        )
}
