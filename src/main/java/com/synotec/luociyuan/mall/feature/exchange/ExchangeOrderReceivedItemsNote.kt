/*
 * Provides a lazy-list note row with one AppCopy string in the tertiary colour at 20 rsp.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal object ExchangeOrderReceivedItemsNote {
    val content: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = AppCopy.text("copy.exchange.order.text.007"),
            modifier = Modifier.fillMaxWidth(),
            color = textTertiary,
            fontSize = 20.rsp,
            textAlign = TextAlign.Center,
        )
    }
}
