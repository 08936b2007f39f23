/*
 * Adds one lazy-list row per blind-box coupon, showing its discount, title and expiry text next to
 * a check mark. Each row reads the shared detail state through the passed State to decide whether
 * it is the selected coupon. Taps are forwarded to the view model's selectCoupon, which is
 * expected to update that state and so recompose the rows.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp

// One selectable row per coupon; the currently selected coupon gets a stronger border.
internal fun LazyListScope.BlindBoxCouponItem(
    items: List<BlindBoxCouponDto>,
    viewModel: BlindBoxDetailViewModel,
    stateDelegate: State<BlindBoxDetailState>,
) {
    // No key is passed to items, so rows are tracked by list position; reading stateDelegate.value
    // inside each row lets a selection change recompose the rows directly.
    items(items) { item ->
            val state = stateDelegate.value
            // Comparing couponInstanceId rather than whole objects marks the row even when the
            // state holds a different instance of the same coupon.
            val selected = state.selectedCoupon?.couponInstanceId == item.couponInstanceId
            // Clipping before background keeps the tint inside the rounded shape, and clickable
            // before padding makes the padded area tappable too.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(22.rpx))
                    .background(gachaPink.copy(alpha = 0.08f))
                    .border(
                        1.rpx,
                        gachaPink.copy(alpha = if (selected) 0.6f else 0.18f),
                        RoundedCornerShape(22.rpx),
                    )
                    .clickable { viewModel.selectCoupon(item) }
                    .padding(24.rpx),
                horizontalArrangement = Arrangement.spacedBy(20.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The amount is shown with a minus sign and yuan symbol around whatever
                // MoneyFormatter.yuan returns.
                Text(
                    text = "-¥${MoneyFormatter.yuan(item.discountAmount)}",
                    color = gachaPink,
                    fontSize = 36.rsp,
                    fontWeight = FontWeight.Bold,
                )
                // Weight 1f gives this column all leftover width, pushing the check mark to the
                // row's end.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(10.rpx)) {
                    Text(item.title, color = Color.White, fontSize = 26.rsp)
                    // The expiry line fills the value1 placeholder with validEndTime.toString(),
                    // so its format is that type's default text.
                    Text(
                        AppCopy.text(
                            "copy.blindbox.detail.text.036",
                            "value1" to item.validEndTime.toString()
                        ),
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = 20.rsp,
                    )
                }
                // The check mark and a tap anywhere else on the row both select this coupon.
                SakuraCheck(selected, { viewModel.selectCoupon(item) }, Modifier.size(36.rpx))
            }
    }
}
