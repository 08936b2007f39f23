/*
 * Shows an orders label from AppCopy in GachaPink; the RowScope receiver means it can only be
 * called inside Row-scoped content.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

@Composable
fun RowScope.BlindBoxOrdersTextButton() {
    Text(AppCopy.text("copy.blindbox.orders.text.007"), color = GachaPink)
}
