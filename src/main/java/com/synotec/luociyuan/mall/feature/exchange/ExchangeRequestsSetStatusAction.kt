/*
 * Binds a fixed status value to the requests view model, so a call with no arguments passes it to
 * setStatus.
 */
package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Requests Screen Set Status Action.
 *
 */
internal class ExchangeRequestsSetStatusAction(
    private val viewModel: ExchangeRequestsViewModel,
    private val value: Int,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.setStatus(value)
    }
}
