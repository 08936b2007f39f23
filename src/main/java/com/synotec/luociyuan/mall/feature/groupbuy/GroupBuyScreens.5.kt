package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.groupBuyYellow
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textTertiary

// Small composables that draw a legend dot, the round tag of a group-buy item, and
// the text line describing a user's position in the group-buy round.

@Composable
private fun LegendDot(
    color: Color,
    label: String,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Square 20 rpx swatch with slightly rounded corners, vertically centred against the
        // label.
        Box(
            modifier = Modifier
                .size(getRpx(20))
                .background(
                    color = color,
                    shape = RoundedCornerShape(getRpx(4)),
                ),
        )
        Text(
            text = label,
            modifier = Modifier.padding(start = getRpx(8)),
            color = textTertiary,
            fontSize = getRsp(20),
        )
    }
}

@Composable
private fun GroupBuyRoundTagView(dto: GroupBuySkuDto, activityRounds: Long) {
    // Sold-out items never get a tag, whatever groupBuyRoundTag would return for their counts.
    if (dto.soldOut) return
    // Both tags name round activityRounds + 1, while the sold-out line below names activityRounds
    // itself.
    when (groupBuyRoundTag(dto.soldCount, activityRounds)) {
        GroupBuyRoundTag.LAGGING -> {
            Text(
                text = AppCopy.text(
                    key = "copy.groupbuy.detail.laggingTag",
                    values = *arrayOf("round" to (activityRounds + 1).toString()),
                ),
                modifier = Modifier
                    .padding(top = getRpx(10))
                    .background(groupBuyYellow, CircleShape)
                    .padding(horizontal = getRpx(16), vertical = getRpx(6)),
                color = Color.White,
                fontSize = getRsp(20),
            )
        }
        GroupBuyRoundTag.AHEAD -> {
            Text(
                text = AppCopy.text(
                    key = "copy.groupbuy.detail.aheadTag",
                    values = *arrayOf("round" to (activityRounds + 1).toString()),
                ),
                modifier = Modifier
                    .padding(top = getRpx(10))
                    .background(softContainer, CircleShape)
                    .padding(horizontal = getRpx(16), vertical = getRpx(6)),
                color = textTertiary,
                fontSize = getRsp(20),
            )
        }
        GroupBuyRoundTag.NONE -> Unit
    }
}

private fun groupBuyPositionLine(sku: GroupBuySkuDto, activityRounds: Long): String {
    // A null mySoldCount counts as zero, which selects the plain position key and omits the mine
    // line.
    val mine = sku.mySoldCount ?: 0L
    // Once sold out, soldCount and totalStock are not shown. Only the user's own count, or the
    // sold-out text, remains.
    return if (sku.soldOut) {
        if (mine > 0) {
            AppCopy.text(
                key = "copy.groupbuy.detail.mineGrouped",
                values = *arrayOf(
                    "count" to mine.toString(),
                    "round" to activityRounds.toString(),
                ),
            )
        } else {
            AppCopy.text("copy.groupbuy.detail.soldOut")
        }
    } else {
        // The position shown is the next buyer's, one past the units sold: soldCount 3 gives
        // position 4.
        val position = sku.soldCount + 1
        val position1 = AppCopy.text(
            key = if (mine > 0) "copy.groupbuy.detail.positionAgain" else "copy.groupbuy.detail.position",
            values = *arrayOf("position" to position.toString()),
        )
        // Concatenation keeps the " · " separator and the mine line together, so both appear only
        // when mine > 0. For soldCount 3 of 10 with mine 2, this yields stockLine(3, 10) ·
        // positionAgain(4) · mineLine(2).
        AppCopy.text(
            key = "copy.groupbuy.detail.stockLine",
            values = *arrayOf(
                "sold" to sku.soldCount.toString(),
                "total" to sku.totalStock.toString(),
            ),
        ) + " · " + position1 + if (mine > 0) " · " + AppCopy.text(
            key = "copy.groupbuy.detail.mineLine",
            values = *arrayOf("count" to mine.toString()),
        ) else ""
    }
}
