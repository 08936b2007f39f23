package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.TextSecondary

/**
 * Category rail item: a tappable title row that shows a marker bar at its start when selected.
 */
@Composable
fun BlindCategoryRailItem(title: String, selected: Boolean, onClick: () -> Unit) {
    // Background and clickable come before padding, so the fill and the touch target cover the
    // padded area too. A selected row is white and an unselected one shows whatever is behind it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 104.rpx)
            .background(if (selected) Color.White else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.rpx, vertical = 24.rpx),
        contentAlignment = Alignment.Center,
    ) {
        if (selected) {
            // The marker is drawn inside the padding, 14.rpx in from the start edge. The text
            // fills the full width, so a long title can run under the marker.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .width(6.rpx)
                    .height(40.rpx)
                    .clip(CircleShape)
                    .background(SakuraPink),
            )
        }
        // Long titles wrap to two centred lines, then end in an ellipsis.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = if (selected) DeepSakura else TextSecondary,
            fontSize = 23.rsp,
            textAlign = TextAlign.Center,
            lineHeight = 30.rsp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
