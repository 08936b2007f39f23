/*
 * Provides a lazy-list item showing one short note from AppCopy in the tertiary colour at a fixed
 * 18 rsp.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal object ExchangeCardsUsageText {
    /**
     * No modifier is set, so the text takes only its own width inside the item.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = AppCopy.text("copy.exchange.cards.text.026"),
            color = textTertiary,
            fontSize = 18.rsp,
        )
    }
}
