/*
 * Builds the prize-result section of a draw order: a localized title, a fixed "PRIZE RESULT"
 * subtitle, and then either a placeholder or one PrizeRow per prize. The resultAvailable flag
 * picks the branch, and status picks the placeholder text.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp

@Composable
internal fun ColumnScope.PrizeResultContent(order: BlindBoxDrawOrderDto) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.padding(24.rpx)
    ) {
        Text(text = AppCopy.text("copy.blindbox.orders.text.016"), color = Color.White, fontSize = 29.rsp, fontWeight = FontWeight.ExtraBold)
        Text(
            text = "PRIZE RESULT", color = gachaPink, fontSize = 15.rsp, letterSpacing = 3.rsp, modifier = Modifier.padding(top = 8.rpx, bottom = 22.rpx)
        )
        // When no result is available, status 1 selects one placeholder message and any other
        // status selects another; the text is dimmed to 36% alpha and centered with tall vertical
        // padding.
        if (!order.resultAvailable) {
            Text(
                text = if (order.status == 1) AppCopy.text("copy.blindbox.orders.text.012") else AppCopy.text("copy.blindbox.orders.text.021"),
                color = Color.White.copy(alpha = 0.36f),
                fontSize = 22.rsp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(vertical = 90.rpx)
            )
        } else {
            // Rows follow prizeList order; an empty list leaves only the headings.
            order.prizeList.forEach { prize: BlindBoxPrizeDto ->
                PrizeRow(prize)
            }
        }
    }
}
