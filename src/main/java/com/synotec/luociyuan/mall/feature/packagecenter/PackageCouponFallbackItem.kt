/*
 * Draws the "no coupon" row of a lazy coupon list. Tapping the row and tapping its check do the
 * same thing: each clears the selection in the view model and then calls onDismiss. The check is
 * ticked while the state holds no coupon id.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

internal class PackageCouponFallbackItem(
    private val viewModel: PackageConfirmViewModel,
    private val onDismiss: () -> Unit,
    private val state: PackageConfirmState
) {

    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF8F6F1), RoundedCornerShape(getRpx(20)))
                .clickable { viewModel.selectCoupon(null); onDismiss() }
                .padding(getRpx(24)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the label take the leftover width, which pushes the check to the
            // row's end.
            Text(AppCopy.text("copy.commerce.checkout.fallback.001"), Modifier.weight(1f), fontSize = getRsp(26))
            // The check is ticked only when couponId is null, and its callback repeats the row's
            // click action.
            SakuraCheck(state.couponId == null, { viewModel.selectCoupon(null); onDismiss() }, Modifier.size(getRpx(36)))
        }
    }
}
