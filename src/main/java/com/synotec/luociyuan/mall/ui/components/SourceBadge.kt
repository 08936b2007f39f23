/*
 * Shows a one-line colored label naming where an item came from, or nothing. When exchange is
 * true, the exchange label is used whatever sourceId is; otherwise the text is looked up in
 * AppCopy by a key picked from ProductSource.of(sourceId).
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.groupBuyYellow
import com.synotec.luociyuan.mall.ui.theme.sakuraPink

@Composable
fun SourceBadge(
    sourceId: Int?,
    modifier: Modifier = Modifier,
    exchange: Boolean = false,
    compact: Boolean = false,
) {
    val (text, color) = if (exchange) {
        AppCopy.text("copy.commerce.orders.source.exchange") to electricPurple
    } else {
        // Any other source returns before Text, so no badge is emitted and the modifier is never
        // applied.
        when (ProductSource.of(sourceId)) {
            ProductSource.MALL -> AppCopy.text("copy.home.text.007") to sakuraPink
            ProductSource.BLIND_BOX -> AppCopy.text("copy.home.text.014") to Color(0xFF198754)
            ProductSource.GROUP_BUY -> AppCopy.text("copy.groupbuy.badge") to groupBuyYellow
            // Unknown or missing source: no badge
            else -> return
        }
    }
    // Only the bottom-end corner is rounded. Compact mode shrinks the badge, for example radius 10
    // vs 14, padding 10x5 vs 16x8 and font 16 vs 21; maxLines and no soft wrap keep it on one
    // line.
    Text(
        text = text,
        modifier = modifier
            .background(color, RoundedCornerShape(bottomEnd = getRpx(if (compact) 10 else 14)))
            .padding(horizontal = getRpx(if (compact) 10 else 16), vertical = getRpx(if (compact) 5 else 8)),
        color = Color.White,
        fontSize = getRsp(if (compact) 16 else 21),
        maxLines = 1,
        softWrap = false,
    )
}
