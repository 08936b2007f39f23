package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * ExchangePublishViewModel.setHoldQuery 的函数引用
 *
 */
internal class ExchangePublishSetHoldQueryReference(receiver: Any) :
    FunctionReferenceImpl(1, receiver, ExchangePublishViewModel::class.java, "setHoldQuery", "setHoldQuery(Ljava/lang/String;)V", 0),
    Function1<String, Unit> {
    /**
     * Passes the query string through unchanged; arity 1 and the descriptor above both describe
     * this single String argument.
     */
    override fun invoke(p0: String) {
        (receiver as ExchangePublishViewModel).setHoldQuery(p0)
    }
}
