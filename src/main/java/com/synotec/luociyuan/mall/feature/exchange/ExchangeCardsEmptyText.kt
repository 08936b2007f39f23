/*
 * Renders a lazy-list row holding one centred message from AppCopy, drawn in the tertiary text
 * colour.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Because the lambda is kept in an object, it is built once and every caller shares it.
 */
internal object ExchangeCardsEmptyText {
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = AppCopy.text("copy.exchange.cards.text.032"),
            modifier = Modifier
                .fillMaxWidth()
                .padding(80.rpx),
            color = textTertiary,
            textAlign = TextAlign.Center,
        )
    }
}
