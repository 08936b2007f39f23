/*
 * Provides one shared back-arrow icon, sized to 20 dp and tinted with the theme's primary text
 * color.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.theme.textPrimary

object ComposableSingletonsSakuraUi {
    // Back arrow icon.
    internal val backIcon: @Composable () -> Unit = {
        val contentDescription: String = AppCopy.text(key = "copy.common.ui.text.005", )
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = contentDescription,
            modifier = Modifier.size(20.dp),
            tint = textPrimary,)
    }
}
