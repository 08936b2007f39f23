/*
 * Shows one centered line of blind-box detail copy from AppCopy as a full-width lazy list item,
 * faded to 40% white with getRpx(60) vertical padding.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx

@Composable
fun LazyItemScope.BlindBoxDetailTextItem() {
    // Full width lets TextAlign.Center center the text across the list; a Text that only wraps its
    // content would sit at the column's start by default.
    Text(
        AppCopy.text("copy.blindbox.detail.text.034"),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = getRpx(60)),
        color = Color.White.copy(alpha = 0.4f),
        textAlign = TextAlign.Center,
    )
}
