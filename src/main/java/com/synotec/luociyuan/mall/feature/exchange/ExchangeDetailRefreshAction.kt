/*
 * Wraps the view model's refresh as a no-argument function value.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal class ExchangeDetailRefreshAction(
    private val receiver: ExchangeDetailViewModel,
) : () -> Unit {
    override fun invoke() { receiver.refresh() }
}
