package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * ExchangePublishViewModel.loadMoreHolds 的函数引用
 *
 */
internal class ExchangePublishLoadMoreHoldsReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ExchangePublishViewModel::class.java, "loadMoreHolds", "loadMoreHolds()V", 0),
    Function0<Unit> {
    /**
     * Takes no arguments, matching arity 0 and the "()V" descriptor; the receiver must be an
     * ExchangePublishViewModel.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).loadMoreHolds()
    }
}
