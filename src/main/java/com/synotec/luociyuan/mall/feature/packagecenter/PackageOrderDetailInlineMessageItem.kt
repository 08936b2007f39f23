/*
 * A lazy list item that just passes its message straight to InlineMessage.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.PackageOrderDetailInlineMessageItem(message: String) {
    InlineMessage(message)
}
