/*
 * Renders a pill-shaped text button whose only effect is setting the shared goodsPicker flag to
 * true. Nothing here clears the flag, so whatever reads it must reset it.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.SoftContainer

@Composable
internal fun GoodsPickerButton(goodsPicker: MutableState<Boolean>, ) {
    // The background sits before clickable and padding, so both the tint and the touch area cover
    // the padded region.
    Text(AppCopy.text("copy.exchange.shared.text.001"),
        modifier =Modifier
            .background(SoftContainer, CircleShape)
            .clickable { goodsPicker.value = true }
            .padding(horizontal = 18.rpx, vertical = 8.rpx),
        color = SakuraPink,
        fontSize = 22.rsp,
    )
}
