package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

// A label and a right-aligned value in a row, followed by a thin divider.
@Composable
private fun GachaInfo(
    label: String,
    value: String,
    valueColor: Color = Color.White.copy(alpha = 0.8f)
) {
    // heightIn sets a 68 rpx floor and still lets wrapped text grow the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = getRpx(68)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(getRpx(22))
    ) {
        Text(
            text = label,
            color = Color.White.copy(alpha = 0.46f),
            fontSize = getRsp(21)
        )
        // weight(1f) gives the value the width left after the label, so End alignment pins it to
        // the right edge.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            color = valueColor,
            fontSize = getRsp(21),
            textAlign = TextAlign.End
        )
    }
    // The divider is a sibling of the Row, so it sits below only inside a vertical parent.
    HorizontalDivider(
        thickness = getRpx(1),
        color = Color.White.copy(alpha = 0.065f)
    )
}
