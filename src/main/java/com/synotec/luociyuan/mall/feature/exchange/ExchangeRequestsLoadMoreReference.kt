package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Requests Screen Load More Reference.
 *
 */
internal class ExchangeRequestsLoadMoreReference(private val receiver: Any) :
    Function0<Unit> {
    /**
     * Takes no arguments; the receiver must be an ExchangeRequestsViewModel.
     */
    override fun invoke() {
        (receiver as ExchangeRequestsViewModel).loadMore()
    }
}
