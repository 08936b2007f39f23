/*
 * Wraps ExchangeRequestsViewModel.loadMore as a suspending function that takes a CoroutineScope,
 * for places that expect such a block.
 */
package com.synotec.luociyuan.mall.feature.exchange

import kotlinx.coroutines.CoroutineScope

/**
 * Exchange Requests Screen Load More Action.
 *
 */
internal class ExchangeRequestsLoadMoreAction(
    private val viewModel: ExchangeRequestsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadMore()
    }
}
