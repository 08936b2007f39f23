/*
 * Adapts ExchangeEmpty into a LazyItemScope lambda, so a detail list can add it as an item with
 * one fixed AppCopy message.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal object ExchangeDetailNoEligibleHoldsText {
    val content: @Composable LazyItemScope.() -> Unit = {
        ExchangeEmpty(
            AppCopy.text("copy.exchange.detail.empty.001")
        )
    }
}
