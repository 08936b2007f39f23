/*
 * Maps order status filters to integer API codes, and ALL carries no code.
 */
package com.synotec.luociyuan.mall.core.model.commerce

enum class StandardOrderStatus(val apiValue: Int?) {
    ALL(null),
    PENDING(1),
    TRANSITING(2),
    WAIT_RECEIVE(3),
    FINISHED(4),
    REFUNDED(5),
    PAY_TIMEOUT(6),
    PAY_FAIL(7),
    REFUND_FAILED(8),
    REFUNDING(9),
}
