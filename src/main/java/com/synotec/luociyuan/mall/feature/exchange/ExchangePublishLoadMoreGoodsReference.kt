package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exchange Publish ViewModel Load More Goods Reference
 *
 */
internal class ExchangePublishLoadMoreGoodsReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ExchangePublishViewModel::class.java, "loadMoreGoods", "loadMoreGoods()V", 0),
    Function0<Unit> {
    /**
     * Arity 0 and "()V" match this no-argument call; any other receiver type makes the cast throw.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).loadMoreGoods()
    }
}
