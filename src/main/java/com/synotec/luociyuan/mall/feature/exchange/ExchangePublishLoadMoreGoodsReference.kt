package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Publish ViewModel Load More Goods Reference
 *
 */
internal class ExchangePublishLoadMoreGoodsReference(private val receiver: Any) :
    Function0<Unit> {
    /**
     * Takes no arguments; any other receiver type makes the cast throw.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).loadMoreGoods()
    }
}
