/*
 * Renders a lottery's description, or fixed fallback copy when it is missing or blank; otherwise
 * it uses rich product-description rendering.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.ProductRichDescription

@Composable
private fun LazyItemScope.LotteryDescriptionItem(detail: LotteryDetailDto?) {
    val body = detail?.description.orEmpty()
    // Text of only whitespace counts as empty, as does a null detail.
    if (body.isBlank()) {
        Text(AppCopy.text("copy.lottery.text.050"))
    } else {
        ProductRichDescription(body)
    }
}
