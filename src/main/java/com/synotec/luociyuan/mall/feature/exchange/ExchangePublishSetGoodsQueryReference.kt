package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exchange Publish ViewModel Set Goods Query Reference
 *
 */
internal class ExchangePublishSetGoodsQueryReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ExchangePublishViewModel::class.java, "setGoodsQuery", "setGoodsQuery(Ljava/lang/String;)V", 0),
    Function1<String, Unit> {
    /**
     * Forwards the text as is; the cast fails unless the receiver is an ExchangePublishViewModel.
     */
    override fun invoke(p0: String) {
        (receiver as ExchangePublishViewModel).setGoodsQuery(p0)
    }
}
