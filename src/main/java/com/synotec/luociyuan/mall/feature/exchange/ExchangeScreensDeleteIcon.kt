/*
 * Supplies a 32 rpx outlined delete icon in the tertiary text colour, as a plain composable lambda
 * for icon slots such as an IconButton's content.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal object ExchangeScreensDeleteIcon {
    val content: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Delete,
            contentDescription = AppCopy.text("copy.exchange.shared.text.023"),
            modifier = Modifier.size(32.rpx),
            tint = textTertiary,
        )
    }
}
