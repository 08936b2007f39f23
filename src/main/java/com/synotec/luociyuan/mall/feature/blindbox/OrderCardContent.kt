/*
 * Lays out one draw order's details as label/value rows through GachaInfo, with labels taken from
 * AppCopy keys and amounts formatted by MoneyFormatter.yuan behind a yuan sign. Some rows (coupon
 * discount, payment deadline, standard order number, failure reason) appear only when the order's
 * data calls for them.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp

@Composable
internal fun ColumnScope.OrderCardContent(order: BlindBoxDrawOrderDto) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.padding(24.rpx)) {
        GachaInfo(AppCopy.text("copy.blindbox.orders.text.034"), order.orderNo)
        GachaInfo(
            AppCopy.text("copy.blindbox.orders.text.018"), AppCopy.text("copy.blindbox.orders.text.001", "value1" to order.drawCount.toString())
        )
        GachaInfo(AppCopy.text("copy.blindbox.orders.text.026"), order.payTypeText)
        GachaInfo(AppCopy.text("copy.blindbox.orders.text.008"), "¥" + MoneyFormatter.yuan(order.originAmount))
        // The coupon row shows only for a positive discount, so zero hides it; it is drawn in pink
        // with a leading minus.
        if (order.couponAmount > 0L) {
            GachaInfo(
                AppCopy.text("copy.blindbox.orders.text.002"), "-¥" + MoneyFormatter.yuan(order.couponAmount), gachaPink
            )
        }
        GachaInfo(AppCopy.text("copy.blindbox.orders.text.013"), "¥" + MoneyFormatter.yuan(order.amount), gachaGold)
        // The payment deadline shows only for status 1, and a null deadline renders as an empty
        // value.
        if (order.status == 1) {
            GachaInfo(AppCopy.text("copy.blindbox.orders.text.025"), order.paymentExpiredAt.orEmpty())
        }
        GachaInfo(AppCopy.text("copy.blindbox.orders.text.005"), order.createdAt)
        // A null or blank standard order number skips this row entirely.
        order.stdOrderNo?.takeIf { it.isNotBlank() }?.let { stdOrderNo: String ->
            GachaInfo(AppCopy.text("copy.blindbox.orders.text.009"), stdOrderNo)
        }
        // A non-blank failure reason appears as standalone pink text below the rows instead of as
        // a labelled row.
        order.failReason?.takeIf { it.isNotBlank() }?.let { reason: String ->
            Text(
                text = reason, color = gachaPink, fontSize = 20.rsp, modifier = Modifier.padding(top = 18.rpx)
            )
        }
    }
}
