/*
 * Integer order status codes; only codes 1 to 4 have a PackageOrderFilter tab.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

object PackageOrderStatus {
    const val PENDING = 1
    const val WAIT_DELIVERY = 2
    const val WAIT_RECEIVE = 3
    const val FINISHED = 4
    const val REFUNDED = 5
    const val PAY_TIMEOUT = 6
    const val PAY_CANCELLED = 7
    const val REFUND_FAILED = 8
    const val REFUNDING = 9
}
