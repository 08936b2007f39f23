/*
 * Shows an arrival date as a single-line orange tag, filling the copy entry's "date" placeholder
 * with the given string.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.theme.arrivalOrange

@Composable
fun ArrivalBadge(date: String, modifier: Modifier = Modifier) {
    // Padding is applied after the background, so the orange fill spans the padded area; only the
    // bottom-end corner is rounded, and softWrap off with maxLines 1 keeps the text on one line.
    Text(
        text = AppCopy.text("copy.commerce.detail.arrivalBadge", "date" to date),
        modifier = modifier
            .background(
                color = arrivalOrange,
                shape = RoundedCornerShape(bottomEnd = 14.rpx),
            )
            .padding(horizontal = 16.rpx, vertical = 8.rpx),
        color = Color.White,
        fontSize = 21.rsp,
        softWrap = false,
        maxLines = 1,
    )
}
