/*
 * Wraps refresh on a CheckoutViewModel as a no-argument function object.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class RefreshCheckoutReference(
    private val receiver: CheckoutViewModel,
) : Function0<Unit> {

    override fun invoke() = receiver.refresh()
}
