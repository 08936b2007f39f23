/*
 * Supplies a composable with no receiver that draws the outlined Material delete icon in a
 * getRpx(32) square, tinted with the theme's textTertiary color.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal val ExchangeDeleteIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Delete,
        contentDescription = AppCopy.text("copy.exchange.shared.text.023"),
        modifier = Modifier.size(getRpx(32)),
        tint = textTertiary,
    )
}
