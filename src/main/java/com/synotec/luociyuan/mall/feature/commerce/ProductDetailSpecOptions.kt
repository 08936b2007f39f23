/*
 * Renders one spec group's values as tappable chips inside a FlowRow, one Text per entry in
 * values, in list order. A chip is highlighted when its value matches the group's entry in the UI
 * state's selected specs. A tap reports the group and value through onSelectSpec. The state is
 * only read here, so the highlight moves only after a new ProductDetailUiState is passed in.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textSecondary

@OptIn(ExperimentalLayoutApi::class)
internal class ProductDetailSpecOptions(
    val state: ProductDetailUiState,
    val group: String,
    val values: List<String>,
    val onSelectSpec: (String, String) -> Unit,
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(p1: FlowRowScope) {
        values.forEach { value ->
            val selected = state.selectedSpecs[group] == value
            Text(
                text = value,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.rpx))
                    .background(if (selected) pinkContainer else softContainer)
                    .border(
                        width = 0.5.dp,
                        color = if (selected) sakuraPink else Color.Transparent,
                        shape = RoundedCornerShape(12.rpx),
                    )
                    .clickable(enabled = !state.busy, onClick = { onSelectSpec(group, value) })
                    .padding(horizontal = 24.rpx, vertical = 20.rpx),
                color = if (selected) deepSakura else textSecondary,
                fontSize = 24.rsp,
            )
        }
    }
}
