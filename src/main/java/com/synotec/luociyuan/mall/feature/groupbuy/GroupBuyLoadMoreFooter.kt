/*
 * Draws the footer under the group-buy list. It shows a spinner while a page is loading, a button
 * that asks the view model for the next page while more remain, and nothing otherwise.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.rpx

@Composable
internal fun GroupBuyLoadMoreFooter(
    viewModel: GroupBuyListViewModel,
    stateDelegate: androidx.compose.runtime.State<GroupBuyListState>,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.rpx),
        contentAlignment = Alignment.Center,
    ) {
        // Order matters here: loadingMore is checked first, so a pending load shows the spinner
        // even when hasMore is true, and the button stays hidden and cannot start a second load.
        when {
            stateDelegate.value.loadingMore -> {
                LoadingPane(modifier = Modifier.fillMaxWidth().height(60.rpx))
            }

            stateDelegate.value.hasMore -> {
                TextButton(
                    onClick = viewModel::loadMore,
                ) {
                    Text(text = "加载更多")
                }
            }

            else -> Unit
        }
    }
}
