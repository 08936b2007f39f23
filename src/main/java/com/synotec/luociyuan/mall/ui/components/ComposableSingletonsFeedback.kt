/*
 * Holds one shared label for a feedback button, whose text comes from the copy table by key.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

object ComposableSingletonsFeedback {
    // Label content of a feedback button.
    internal val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(text = AppCopy.text("copy.common.ui.text.006"))
    }
}
