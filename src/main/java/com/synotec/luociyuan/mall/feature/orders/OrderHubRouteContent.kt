/*
 * Builds the scaffold body for the order hub as a lambda that takes the scaffold's padding and
 * lays out a tab strip over the order content. Each branch reads the current UI state, so every
 * state change redraws the matching view. Tab changes, retries and load-more go back to the view
 * model, while opening and paying go to the caller's callbacks. A full-screen spinner or error
 * appears only while no items are loaded; otherwise the list keeps its rows and shows errors and
 * progress at its foot.
 */
package com.synotec.luociyuan.mall.feature.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.feature.commerce.CenterLoading
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.theme.pageBackground

@Composable
internal fun OrderHubRouteContent(
    model: OrderHubViewModel,
    state: State<OrderHubUiState>,
    onOpen: (OrderHubItem) -> Unit,
    onPay: (String) -> Unit,
): @Composable (PaddingValues) -> Unit = {
    Column(
        Modifier
            .fillMaxSize()
            .padding(it)
            .background(pageBackground),
    ) {
        // If the state's tab is not in model.tabs, indexOf gives -1 and the first tab is
        // highlighted; onSelect maps the tapped position back through model.tabs, so labels and
        // tabs must stay in the same order.
        SakuraTabs(
            labels = model.tabs.map { tab -> tab.label },
            selectedIndex = model.tabs.indexOf(state.value.tab).coerceAtLeast(0),
            onSelect = { i -> model.selectTab(model.tabs[i]) },
        )
        when {
            // Checked first, so loading wins when both loading and an error are set on an empty
            // list.
            state.value.loading && state.value.items.isEmpty() -> CenterLoading()
            state.value.error != null && state.value.items.isEmpty() -> Column(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 64.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    state.value.error!!,
                    color = MaterialTheme.colorScheme.error,
                )
                TextButton(onClick = { model.refresh() }, content = pageErrorReloadLabel)
            }

            else -> LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Reached only when loading is false and error is null, so this is a true empty
                // result.
                if (state.value.items.isEmpty()) {
                    item(content = emptyMessage)
                }
                items(
                    state.value.items,
                    key = { orderItemKey(it) },
                ) {
                    OrderHubItemRow(
                        item = it,
                        onOpen = onOpen,
                        onPay = onPay,
                    )
                }
                // With items already shown, an error becomes an inline row instead of replacing
                // the list.
                state.value.error?.let {
                    item {
                        OrderHubErrorRow(
                            message = it,
                            onRetry = { model.refresh() },
                        )
                    }
                }
                when {
                    // A spinner shows while any load runs; otherwise the button appears only if
                    // hasMore, and nothing is shown at the end.
                    state.value.loadingMore || state.value.loading -> item(content = loadingItem)
                    state.value.hasMore -> item {
                        OrderHubLoadMore(onClick = { model.loadMore() })
                    }
                }
            }
        }
    }
}
