package com.synotec.luociyuan.mall.feature.exchange


/**
 * ExchangePublishViewModel.loadMoreHolds 的函数引用
 *
 */
internal class ExchangePublishLoadMoreHoldsReference(private val receiver: Any) :
    Function0<Unit> {
    /**
     * Takes no arguments; the receiver must be an
     * ExchangePublishViewModel.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).loadMoreHolds()
    }
}
