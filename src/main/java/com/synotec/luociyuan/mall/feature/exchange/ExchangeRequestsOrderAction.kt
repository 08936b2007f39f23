/*
 * Binds one request id to onOrder, so a call with no arguments delivers that id.
 */
package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Requests Screen Order Action.
 *
 */
internal class ExchangeRequestsOrderAction(
    private val onOrder: (Long) -> Unit,
    private val id: Long,
) : Function0<Unit> {
    override fun invoke() {
        onOrder(id)
    }
}
