/*
 * Renders one coupon row for a lazy list, looked up by index in the supplied coupon list. A row
 * counts as selected when its couponInstanceId equals the state's couponId, and that match drives
 * both the pink tint and the check mark. Tapping the row or the check calls viewModel.selectCoupon
 * with that id and then onDismiss, so the picker closes after every choice. The row shows the
 * discount, the title and a localized condition line built from the threshold amount and the end
 * date.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal class PackageCouponItemContent(
    private val items: List<PackageCouponDto>,
    private val state: PackageConfirmState,
    private val viewModel: PackageConfirmViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val coupon = items[index]
        // Plain equality, so two coupons sharing an instance id would both render as selected.
        val selected = coupon.couponInstanceId == state.couponId
        Row(
            modifier = Modifier.fillMaxWidth()
                .background(
                    if (selected) sakuraPink.copy(alpha = 0.12f) else Color(0xFFF8F6F1),
                    RoundedCornerShape(22.rpx),
                )
                .clickable(onClick = {
                    viewModel.selectCoupon(coupon.couponInstanceId)
                    onDismiss()
                })
                .padding(24.rpx),
            horizontalArrangement = Arrangement.spacedBy(20.rpx),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("-¥${MoneyFormatter.yuan(coupon.discountAmount)}", color = deepSakura, fontSize = 32.rsp)
            // Weight 1f gives the text column all leftover width, pushing the check mark to the
            // row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.rpx),
            ) {
                Text(coupon.title, fontSize = 26.rsp)
                // A null validEndTime becomes an empty string, so the template still receives a
                // date value.
                Text(
                    AppCopy.text(
                        "copy.package.shipping.couponCondition",
                        "amount" to MoneyFormatter.yuan(coupon.thresholdAmount),
                        "date" to (coupon.validEndTime ?: ""),
                    ),
                    fontSize = 20.rsp,
                    color = textTertiary,
                )
            }
            // Repeats the row's click action, so both targets select and then dismiss.
            SakuraCheck(
                checked = selected,
                onClick = {
                    viewModel.selectCoupon(coupon.couponInstanceId)
                    onDismiss()
                },
                modifier = Modifier.size(36.rpx),
            )
        }
    }
}
