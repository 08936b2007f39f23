/*
 * Renders a message string as a lazy-list item by delegating to BlindMessage.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.BlindMessageItem(message: String) {
    BlindMessage(message)
}
