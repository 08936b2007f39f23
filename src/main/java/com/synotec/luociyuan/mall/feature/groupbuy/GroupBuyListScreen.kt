/*
 * Shows group-buy activities in a two-column grid under a search field, drawing everything from
 * the view model's state flow. Search runs only when the keyboard's search action fires. The
 * loading and error panes replace the grid only while no activities are held. A full-width footer
 * item asks the view model for the next page.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.PageBackground

@Composable
fun GroupBuyListScreen(
    viewModel: GroupBuyListViewModel,
    onActivity: (Long) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes during that time
    // appear only on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The typed keyword lives only in this composition and restarts empty once the screen leaves
    // it.
    var keyword by remember { mutableStateOf("") }
    Scaffold(
        modifier = modifier,
        topBar = {
            SakuraHeader(title = AppCopy.text("copy.groupbuy.list.title"), onBack = onBack)
        },
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().background(PageBackground),
        ) {
            OutlinedTextField(
                value = keyword,
                onValueChange = { keyword = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.rpx, vertical = 16.rpx),
                placeholder = { Text(AppCopy.text("copy.groupbuy.list.search")) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.search(keyword) }),
            )
            // Order matters: with 10 activities already shown, a new load or error keeps the grid
            // visible instead of blanking it.
            when {
                state.loading && state.activities.isEmpty() -> LoadingPane()
                // The non-null assertion relies on the null check made in this same branch.
                state.error != null && state.activities.isEmpty() -> ErrorPane(state.error!!, viewModel::refresh)
                else -> {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(32.rpx, 8.rpx),
                        verticalArrangement = Arrangement.spacedBy(16.rpx),
                        horizontalArrangement = Arrangement.spacedBy(16.rpx),
                    ) {
                        // The lazy grid rejects duplicate keys, so activity ids must be unique
                        // within the list.
                        items(state.activities, key = { it.id }) { activity ->
                            GroupBuyActivityCard(activity) { onActivity(activity.id) }
                        }
                        // Full-width hint when the list has no activities
                        if (state.activities.isEmpty()) {
                            item(span = { GridItemSpan(2) }) {
                                Text(AppCopy.text("copy.groupbuy.list.empty"))
                            }
                        }
                        // Full-width footer that asks for the next page
                        item(span = { GridItemSpan(2) }) {
                            // The footer is composed only when scrolled into view. The effect is
                            // keyed on the list size, so it reruns after a page adds items. If a
                            // page adds none, it waits until the footer re-enters composition.
                            if (state.hasMore) {
                                LaunchedEffect(state.activities.size) { viewModel.loadMore() }
                            }
                        }
                    }
                }
            }
        }
    }
}

private const val SKU_SHEET_HEIGHT_FRACTION = 0.85f
