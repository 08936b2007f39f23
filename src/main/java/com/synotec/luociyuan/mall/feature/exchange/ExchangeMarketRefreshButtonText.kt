/*
 * Supplies a button label as a RowScope lambda holding one AppCopy string, which fits a Material 3
 * button's content slot.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal object ExchangeMarketRefreshButtonText {
    val content: @Composable RowScope.() -> Unit = {
        Text(
            text = AppCopy.text("copy.exchange.market.text.008"),
        )
    }
}
