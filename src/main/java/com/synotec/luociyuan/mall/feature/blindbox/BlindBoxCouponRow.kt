/*
 * Draws a full-width, translucent, rounded row for choosing no coupon, with a caption and a check
 * mark. Tapping the row or the check calls selectCoupon(null). The check shows as ticked only
 * while the state's selectedCoupon is null, so the view model's state controls what is shown.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.getRpx

@Composable
internal fun BlindBoxCouponRow(
    viewModel: BlindBoxDetailViewModel,
    state: State<BlindBoxDetailState>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White.copy(alpha = 0.05f),
                RoundedCornerShape(getRpx(20)),
            )
            .clickable { viewModel.selectCoupon(null) }
            .padding(getRpx(24)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = AppCopy.text("copy.blindbox.detail.text.008"),
            modifier = Modifier.weight(1f),
            color = Color.White.copy(alpha = 0.8f),
        )
        SakuraCheck(
            checked = state.value.selectedCoupon == null,
            onClick = { viewModel.selectCoupon(null) },
            modifier = Modifier.size(getRpx(36)),
        )
    }
}
