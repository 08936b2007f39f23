package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Publish ViewModel Set Goods Query Reference
 *
 */
internal class ExchangePublishSetGoodsQueryReference(private val receiver: Any) :
    Function1<String, Unit> {
    /**
     * Forwards the text as is; the cast fails unless the receiver is an ExchangePublishViewModel.
     */
    override fun invoke(p0: String) {
        (receiver as ExchangePublishViewModel).setGoodsQuery(p0)
    }
}
