/*
 * Supplies the label for a detail text button.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

/**
 * The RowScope receiver matches a Material 3 button's content slot, so this lambda can be passed
 * there directly.
 */
internal val detailTextButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = AppCopy.text("copy.exchange.detail.text.022"),
    )
}
