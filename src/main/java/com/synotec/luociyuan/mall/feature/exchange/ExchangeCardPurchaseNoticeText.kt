/*
 * Supplies a ColumnScope composable lambda that renders one AppCopy string as plain Text, with
 * default styling and no modifier.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal val ExchangeCardPurchaseNoticeText: @Composable ColumnScope.() -> Unit = {
    Text(AppCopy.text("copy.exchange.cards.text.025"))
}
