/*
 * Draws a 20 dp white back-arrow icon whose accessibility label comes from AppCopy.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy

@Composable
fun GachaBackIcon() {
    // The AutoMirrored arrow flips in right-to-left layouts, so it keeps pointing toward the start
    // edge.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = AppCopy.text("copy.blindbox.detail.text.043"),
        modifier = Modifier.size(20.dp),
        tint = Color.White,
    )
}
