/*
 * Passes the blind-box feedback copy from AppCopy to BlindMessage; it can only be called within a
 * lazy grid item's content.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.copy.AppCopy

@Composable
fun LazyGridItemScope.BlindBoxFeedbackMessageItem() {
    BlindMessage(AppCopy.text("copy.blindbox.list.feedback.001"))
}
