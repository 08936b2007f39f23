package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.ui.components.getRpx

// The GachaCard composable: a card with a rounded, bordered background
// that lays out its content in a column.
@Composable
private fun GachaCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Caller modifiers apply first. Clip precedes background so the translucent fill stays inside
    // the corners, and the border reuses the 25-rpx radius to match.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(getRpx(25)))
            .background(Color.White.copy(alpha = 0.065f))
            .border(getRpx(1), Color.White.copy(alpha = 0.10f), RoundedCornerShape(getRpx(25))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Content runs in ColumnScope, stacking children from the top, start-aligned.
        content()
    }
}
