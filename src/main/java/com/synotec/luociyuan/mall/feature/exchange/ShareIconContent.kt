/*
 * Supplies a 32 rpx outlined share icon as a plain composable lambda.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx

internal val shareIconContent: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Share,
        AppCopy.text("copy.exchange.shared.text.006"),
        Modifier.size(32.rpx),
    )
}
