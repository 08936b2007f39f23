/*
 * Keeps one reusable white close icon for the product image preview, with its accessibility
 * description looked up by key.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy

object ComposableSingletonsProductImagePreview {
    // Close icon of the image preview.
    internal val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close,
            contentDescription = AppCopy.text("copy.commerce.detail.accessibility.002"),
            tint = Color.White,)
    }
}
