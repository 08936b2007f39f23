/*
 * Renders one exchange request inside the caller's column: a header with the counterparty's
 * avatar, name, creation time and status tag, then a tinted panel listing offered and requested
 * cards, then an optional reject reason and a right-aligned action row. The titles and buttons
 * shown depend on `state.role` and `row.status`. The reject, accept and cancel buttons stay
 * disabled while `state.actionId` is non-null. User actions are passed back through the callbacks,
 * which receive this row or its order id.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraPillButton
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textTertiary

import kotlin.ranges.coerceAtLeast

// 兑换单行布局
// 展示兑换单主体信息和卡片明细。
@Composable
internal fun ColumnScope.ExchangeRequestRowContent(
    row: ExchangeRequestDto,
    state: ExchangeRequestsState,
    onRejectRow: (ExchangeRequestDto?) -> Unit,
    onConfirmAccept: (ExchangeRequestDto?) -> Unit,
    onConfirmCancel: (ExchangeRequestDto?) -> Unit,
    onOrder: (Long) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(getRpx(16)), verticalAlignment = Alignment.CenterVertically) {
        // The avatar is drawn at size 56, and the name column takes the remaining width through
        // its weight, which pushes the status tag to the end.
        ExchangeAvatar(row.counterpartyAvatar, row.counterpartyNick, 56)
        Column(modifier = Modifier.weight(1f)) {
            Text(row.counterpartyNick ?: AppCopy.text("copy.exchange.requests.fallback.001"), fontSize = getRsp(26))
            Text(row.createdAt.orEmpty(), color = textTertiary, fontSize = getRsp(18))
        }
        // Status 2 gets green text on a pale green background. Every other status uses the sakura
        // pink and soft container theme colours.
        ExchangeTag(
            row.statusLabel.orEmpty(),
            if (row.status == 2) Color(0xFF1F9C7B) else sakuraPink,
            if (row.status == 2) Color(0xFFE3F7EE) else softContainer,
        )
    }
    Column(
        modifier = Modifier
            .padding(top = getRpx(20))
            .fillMaxWidth()
            .background(Color(0xFFFDF4F7), RoundedCornerShape(getRpx(18)))
            .padding(getRpx(18)),
    ) {
        // The headings swap with role: for RECEIVED the offer list uses text.015 and the request
        // list uses text.002, while any other role uses text.001 and text.016.
        val offerTitle = if (state.role == ExchangeRequestRole.RECEIVED) {
            AppCopy.text("copy.exchange.requests.text.015")
        } else {
            AppCopy.text("copy.exchange.requests.text.001")
        }
        // Each item's quantity is clamped to at least 1 before summing, so a quantity of zero or
        // less still counts as one. For example, quantities 0, 2 and 3 give a count of 6.
        Text(AppCopy.text("copy.exchange.requests.text.003", "heading" to offerTitle, "count" to row.offerItems.sumOf { it.quantity.coerceAtLeast(1) }.toString()), color = Color(0xFF8F7181), fontSize = getRsp(19))
        row.offerItems.forEach { item -> ExchangeRequestItem(item) }
        Text("↓", modifier = Modifier.fillMaxWidth().padding(vertical = getRpx(10)), color = sakuraPink, fontSize = getRsp(30), textAlign = TextAlign.Center)
        val requestTitle = if (state.role == ExchangeRequestRole.RECEIVED) {
            AppCopy.text("copy.exchange.requests.text.002")
        } else {
            AppCopy.text("copy.exchange.requests.text.016")
        }
        Text(AppCopy.text("copy.exchange.requests.text.003", "heading" to requestTitle, "count" to row.requestItems.sumOf { it.quantity.coerceAtLeast(1) }.toString()), color = Color(0xFF8F7181), fontSize = getRsp(19))
        row.requestItems.forEach { item -> ExchangeRequestItem(item) }
        // The magic card note appears only for a positive count, so zero or negative values hide
        // it.
        if (row.magicCardCount > 0) {
            Text(
                AppCopy.text("copy.exchange.requests.text.018", "value1" to row.magicCardCount.toString()),
                modifier = Modifier
                    .padding(top = getRpx(12))
                    .fillMaxWidth()
                    .background(Color(0xFFF0E8FF), RoundedCornerShape(getRpx(12)))
                    .padding(getRpx(12)),
                color = electricPurple,
                fontSize = getRsp(21),
            )
        }
    }
    // A reason made only of whitespace is treated like a missing one and hides the line.
    if (!row.rejectReason.isNullOrBlank()) {
        Text(
            AppCopy.text("copy.exchange.requests.text.021", "value1" to row.rejectReason.orEmpty()),
            modifier = Modifier.padding(top = getRpx(16)),
            color = Color(0xFFC0392B),
            fontSize = getRsp(20),
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = getRpx(20)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(12), Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A RECEIVED request with status 1 offers reject and accept. Any other role with status 1
        // offers only cancel. Other statuses show no such buttons.
        if (state.role == ExchangeRequestRole.RECEIVED && row.status == 1) {
            // The click lambda is remembered with `row` as the key, so it is rebuilt only when a
            // different row is passed in.
            SakuraPillButton(AppCopy.text("copy.exchange.requests.text.019"), onClick = remember(row) { { onRejectRow(row) } }, enabled = state.actionId == null)
            SakuraButton(AppCopy.text("copy.exchange.requests.button.004"), onClick = remember(row) { { onConfirmAccept(row) } }, enabled = state.actionId == null, modifier = Modifier.height(getRpx(60)))
        } else if (row.status == 1) {
            SakuraPillButton(AppCopy.text("copy.exchange.requests.text.023"), onClick = remember(row) { { onConfirmCancel(row) } }, enabled = state.actionId == null)
        }
        // The order button appears whenever an order id exists, regardless of role or status, and
        // `actionId` does not disable it.
        row.exchangeOrderId?.let { orderId ->
            SakuraPillButton(AppCopy.text("copy.exchange.requests.text.029"), onClick = remember(onOrder, orderId) { { onOrder(orderId) } })
        }
    }
}
