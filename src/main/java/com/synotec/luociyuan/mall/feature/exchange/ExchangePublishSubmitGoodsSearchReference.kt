package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Publish ViewModel Submit Goods Search Reference
 *
 */
internal class ExchangePublishSubmitGoodsSearchReference(private val receiver: Any) :
    Function0<Unit> {
    /**
     * Only forwards the call; the cast throws if the receiver is not an ExchangePublishViewModel.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).submitGoodsSearch()
    }
}
