/*
 * Renders the footer of the paged goods list in one of three states read from
 * ExchangePublishState. Once the end is reached it shows a centered end-of-list label; while a
 * page is loading it shows a loading pane; otherwise it asks for the next page through onLoadMore,
 * run from an effect keyed on the goods count.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

internal class ExchangeWantFooterItem(
    private val state: ExchangePublishState,
    private val onLoadMore: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        when {
            // The end-of-list check comes first, so it wins even if goodsLoadingMore is still
            // true.
            state.goodsEndReached -> Text(
                text = AppCopy.text("copy.exchange.publish.text.018"),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = getRpx(28), bottom = getRpx(10)),
                color = Color(0xFFB9A9BD),
                fontSize = getRsp(18),
                fontFamily = FontFamily.Monospace,
                textAlign = TextAlign.Center
            )

            // While loading, the else branch is not composed, so no second page request starts
            // until this one finishes.
            state.goodsLoadingMore -> LoadingPane(Modifier.height(getRpx(100)))
            // Reaching the footer requests the next page; re-fires whenever the list grows.
            else -> LaunchedEffect(state.goods.size) { onLoadMore() }
        }
    }
}
