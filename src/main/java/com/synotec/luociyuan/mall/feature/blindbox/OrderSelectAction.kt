/*
 * Binds one order to a callback; invoking it passes that order's number.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal class OrderSelectAction(
    private val onOrder: (String) -> Unit,
    private val order: BlindBoxDrawOrderDto,
) : () -> Unit {
    override fun invoke() { onOrder(order.orderNo) }
}
