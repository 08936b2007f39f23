/*
 * Four integer status codes, one through four, kept as compile-time constants.
 */
package com.synotec.luociyuan.mall.feature.blindbox

object BlindBoxOrderStatus {
    const val PENDING = 1
    const val SUCCESS = 2
    const val TIMEOUT = 3
    const val FAILED = 4
}
