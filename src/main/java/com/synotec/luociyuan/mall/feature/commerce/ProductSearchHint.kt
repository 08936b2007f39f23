/*
 * Shows one centred hint line as a lazy grid item, choosing its copy text by whether a search
 * query has been submitted.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

internal class ProductSearchHint(
    val state: State<ProductSearchUiState>,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyGridItemScope) {
        Text(
            text = if (state.value.submittedQuery.isBlank()) AppCopy.text("copy.commerce.search.text.003") else AppCopy.text("copy.commerce.search.text.001"),
            modifier = Modifier.fillMaxWidth().padding(top = 120.rpx),
            color = textTertiary,
            fontSize = 22.rsp,
            textAlign = TextAlign.Center,
        )
    }
}
