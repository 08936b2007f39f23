/*
 * Draws a quantity stepper and a delete button for one wanted sku, and each action calls the view
 * model with that sku id.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.ui.components.SakuraStepper
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.InkMuted

@Composable
internal fun WantStepper(want: PublishWantRequest, viewModel: ExchangePublishViewModel) {
    // New quantities are computed from the current value, so 3 sends 2 or 4. The two flags are
    // true only when the quantity is above 1 and below 99.
    SakuraStepper(
        want.quantity,
        { viewModel.setWantQuantity(want.skuId, want.quantity - 1) },
        { viewModel.setWantQuantity(want.skuId, want.quantity + 1) },
        want.quantity > 1,
        want.quantity < 99,
    )
    // Removal uses only the sku id.
    IconButton(onClick = { viewModel.removeWant(want.skuId) }, modifier = Modifier.size(40.rpx)) {
        Icon(Icons.Outlined.Delete, null, tint = InkMuted)
    }
}
