package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exchange Requests Screen Load More Reference.
 *
 */
internal class ExchangeRequestsLoadMoreReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ExchangeRequestsViewModel::class.java, "loadMore", "loadMore()V", 0),
    Function0<Unit> {
    /**
     * Arity 0 and "loadMore()V" describe this call; the receiver must be an
     * ExchangeRequestsViewModel.
     */
    override fun invoke() {
        (receiver as ExchangeRequestsViewModel).loadMore()
    }
}
