/*
 * Forwards a no-argument call to refreshHolds on a receiver that must be an
 * ExchangePublishViewModel.
 */
package com.synotec.luociyuan.mall.feature.exchange


/**
 * ExchangePublishViewModel.refreshHolds 的函数引用
 *
 */
internal class ExchangePublishRefreshHoldsReference(private val receiver: Any) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as ExchangePublishViewModel).refreshHolds()
    }
}
