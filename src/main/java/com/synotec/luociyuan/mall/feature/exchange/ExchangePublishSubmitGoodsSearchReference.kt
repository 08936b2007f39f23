package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exchange Publish ViewModel Submit Goods Search Reference
 *
 */
internal class ExchangePublishSubmitGoodsSearchReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ExchangePublishViewModel::class.java, "submitGoodsSearch", "submitGoodsSearch()V", 0),
    Function0<Unit> {
    /**
     * Only forwards the call; the cast throws if the receiver is not an ExchangePublishViewModel.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).submitGoodsSearch()
    }
}
