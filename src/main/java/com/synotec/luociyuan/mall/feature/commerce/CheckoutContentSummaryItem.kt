/*
 * Draws the checkout price summary as one lazy-list item: the original amount, a coupon row, a
 * fixed zero row and the payable amount. The coupon row depends on whether the snapshot carries an
 * order number. Without one, the row is a clickable picker entry that calls onCouponClick. With
 * one, it shows the server's coupon amount, and only when that amount is positive. The chosen
 * coupon and the payable total come from the UI state, while the original amount, order number and
 * coupon list come from the snapshot.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutSnapshot
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal class CheckoutContentSummaryItem(
    private val snapshot: CheckoutSnapshot,
    private val onCouponClick: () -> Unit,
    private val state: CheckoutUiState
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(32.rpx),
            verticalArrangement = Arrangement.spacedBy(24.rpx)
        ) {
            CheckoutTextRow(AppCopy.text("copy.commerce.checkout.text.032"), MoneyFormatter.yuan(snapshot.originAmount))
            // Coupons can only be chosen before the order has been created
            if (snapshot.orderNo == null) {
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onCouponClick() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f makes the label take the spare width, pushing the value and arrow
                    // to the row's right end.
                    Text(AppCopy.text("copy.commerce.checkout.text.004"), modifier = Modifier.weight(1f), fontSize = 28.rsp)
                    // A chosen coupon shows as its discount with a minus sign, in pink. With none
                    // chosen, the row shows one copy text when the snapshot has no coupons.
                    // Otherwise it shows another copy text with the coupon count put into value1,
                    // so 3 coupons gives value1 = "3", drawn in the tertiary color.
                    Text(
                        text = state.selectedCoupon?.let { "-¥${MoneyFormatter.yuan(it.discountAmount)}" }
                            ?: if (snapshot.coupons.isEmpty()) AppCopy.text("copy.commerce.checkout.text.021") else AppCopy.text(
                            "copy.commerce.checkout.text.001",
                            "value1" to snapshot.coupons.size.toString()
                        ),
                        color = if (state.selectedCoupon == null) textTertiary else sakuraPink,
                        fontSize = 28.rsp
                    )
                    Text(" ›", color = textTertiary, fontSize = 30.rsp)
                }
            } else if (snapshot.serverCouponAmount > 0L) {
                // After the order exists the coupon row is read-only, and a server coupon amount
                // of zero hides it entirely.
                CheckoutTextRow(AppCopy.text("copy.commerce.checkout.text.004"), "-¥${MoneyFormatter.yuan(snapshot.serverCouponAmount)}", sakuraPink)
            }
            CheckoutTextRow(AppCopy.text("copy.commerce.checkout.text.005"), "0")
            // The payable total is read from the UI state, not from the snapshot.
            CheckoutTextRow(AppCopy.text("copy.commerce.checkout.text.009"), "¥${MoneyFormatter.yuan(state.payableAmount)}", sakuraPink)
        }
    }
}
