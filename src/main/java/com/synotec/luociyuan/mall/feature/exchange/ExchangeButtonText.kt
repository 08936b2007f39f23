/*
 * Supplies a RowScope composable lambda that fits a button's content slot and shows one AppCopy
 * string fetched by key.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal val ExchangeButtonText: @Composable RowScope.() -> Unit = {
    Text(AppCopy.text("copy.exchange.market.text.013"))
}
