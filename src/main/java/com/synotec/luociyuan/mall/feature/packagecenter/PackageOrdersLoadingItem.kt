/*
 * Shows a centered spinner at the list's end and asks the view model for the next page when it is
 * first composed and whenever the order count changes.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.ui.components.getRpx

/**
 * 底部加载中 item。进入组合及订单数量变化时触发分页加载。
 */
@Composable
internal fun LazyItemScope.PackageOrdersLoadingItem(
    viewModel: PackageOrdersViewModel,
    state: State<PackageOrdersState>,
) {
    // Keyed on the order count, so the effect runs once on entering composition and again only
    // after a load changes the list size; a load that adds nothing does not retrigger it.
    LaunchedEffect(state.value.orders.size) { viewModel.loadMore() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(getRpx(70)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(getRpx(32)),
            strokeWidth = 2.dp,
        )
    }
}
