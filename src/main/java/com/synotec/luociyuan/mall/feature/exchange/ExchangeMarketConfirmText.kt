/*
 * Supplies a ColumnScope composable lambda that shows one AppCopy string from the market copy
 * group as plain, default-styled Text.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal val ExchangeMarketConfirmText: @Composable ColumnScope.() -> Unit = {
    Text(AppCopy.text("copy.exchange.market.text.030"))
}
