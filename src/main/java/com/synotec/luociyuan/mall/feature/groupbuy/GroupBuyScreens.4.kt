package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.groupBuyYellow
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer

/**
 * Draws one fixed-size cell per entry returned by groupBuySlotStates, in that order.
 * pendingQuantity is passed through unchanged and defaults to 1.
 */
@Composable
fun GroupBuySlotBand(
    sku: GroupBuySkuDto,
    pendingQuantity: Long = 1L,
) {
    // A null mySoldCount is passed as 0, so the user then owns no slots.
    val slotStates =
        groupBuySlotStates(
            sku.soldCount,
            sku.totalStock,
            sku.mySoldCount ?: 0L,
            pendingQuantity,
        )
    // FlowRow wraps cells onto further lines when they overflow the width, with the same 6 rpx gap
    // across and down.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(getRpx(6)),
        verticalArrangement = Arrangement.spacedBy(getRpx(6)),
    ) {
        slotStates.forEach { state -> GroupBuySlotCell(state) }
    }
}

@Composable
private fun GroupBuySlotCell(state: GroupBuySlotState) {
    when (state) {
        GroupBuySlotState.MINE -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .background(deepSakura, RoundedCornerShape(getRpx(8))),
                contentAlignment = Alignment.Center,
            ) {
                // Only MINE and YOU cells carry a label; SOLD and EMPTY are colour-only, so the
                // legend is what explains them.
                Text(AppCopy.text("copy.groupbuy.detail.slotMine"), color = Color.White, fontSize = getRsp(20))
            }
        }
        GroupBuySlotState.SOLD -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .background(sakuraPink.copy(alpha = 0.45f), RoundedCornerShape(getRpx(8))),
            )
        }
        GroupBuySlotState.YOU -> {
            // YOU is an outline with no fill, which sets it apart from the filled cells.
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .border(1.5.dp, groupBuyYellow, RoundedCornerShape(getRpx(8))),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    AppCopy.text("copy.groupbuy.detail.slotYou"),
                    color = groupBuyYellow,
                    fontSize = getRsp(20),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        GroupBuySlotState.EMPTY -> {
            Box(
                modifier =
                    Modifier
                        .size(getRpx(40))
                        .background(softContainer, RoundedCornerShape(getRpx(8))),
            )
        }
    }
}

@Composable
internal fun GroupBuySlotLegend() {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = getRpx(8)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(24)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LegendDot(deepSakura, AppCopy.text("copy.groupbuy.detail.legendMine"))
        // Each legend colour repeats a cell colour, including this 0.45 alpha. Change both places
        // together or the legend will no longer match the cells.
        LegendDot(sakuraPink.copy(alpha = 0.45f), AppCopy.text("copy.groupbuy.detail.legendSold"))
        LegendDot(groupBuyYellow, AppCopy.text("copy.groupbuy.detail.legendYou"))
        LegendDot(softContainer, AppCopy.text("copy.groupbuy.detail.legendEmpty"))
    }
}
