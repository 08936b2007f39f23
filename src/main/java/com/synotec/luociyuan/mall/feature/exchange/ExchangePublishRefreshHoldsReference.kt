package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * ExchangePublishViewModel.refreshHolds 的函数引用
 *
 */
internal class ExchangePublishRefreshHoldsReference(receiver: Any) :
    FunctionReferenceImpl(0, receiver, ExchangePublishViewModel::class.java, "refreshHolds", "refreshHolds()V", 0),
    Function0<Unit> {
    /**
     * Fails with ClassCastException unless built with an ExchangePublishViewModel, since the
     * receiver is typed Any.
     */
    override fun invoke() {
        (receiver as ExchangePublishViewModel).refreshHolds()
    }
}
