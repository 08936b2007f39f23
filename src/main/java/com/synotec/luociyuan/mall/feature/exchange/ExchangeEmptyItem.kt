/*
 * Supplies a lazy-list item lambda that shows the shared ExchangeEmpty state with one fixed
 * AppCopy message.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal val ExchangeEmptyItem: @Composable LazyItemScope.() -> Unit = {
    ExchangeEmpty(AppCopy.text("copy.exchange.order.empty.002"))
}
