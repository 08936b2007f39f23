/*
 * Draws the close glyph "×" in white at 56% opacity, sized by getRsp(34), for use inside a Row.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.ui.components.getRsp

@Composable
fun RowScope.BlindBoxCloseButtonText() {
    Text("×", color = Color.White.copy(alpha = 0.56f), fontSize = getRsp(34))
}
