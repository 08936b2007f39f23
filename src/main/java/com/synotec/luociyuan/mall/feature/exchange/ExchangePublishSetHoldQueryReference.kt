package com.synotec.luociyuan.mall.feature.exchange


/**
 * ExchangePublishViewModel.setHoldQuery 的函数引用
 *
 */
internal class ExchangePublishSetHoldQueryReference(private val receiver: Any) :
    Function1<String, Unit> {
    /**
     * Passes the query string through unchanged.
     */
    override fun invoke(p0: String) {
        (receiver as ExchangePublishViewModel).setHoldQuery(p0)
    }
}
