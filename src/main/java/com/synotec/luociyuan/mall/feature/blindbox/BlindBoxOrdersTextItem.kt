/*
 * Displays a centered orders message from AppCopy as a full-width lazy list item, in TextTertiary
 * with getRpx(120) vertical padding.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@Composable
fun LazyItemScope.BlindBoxOrdersTextItem() {
    // Full width is required so TextAlign.Center centers across the list rather than within the
    // text's own width.
    Text(
        AppCopy.text("copy.blindbox.orders.text.029"), modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = getRpx(120)), color = TextTertiary, fontSize = getRsp(24), textAlign = TextAlign.Center
    )
}
