/*
 * Request naming an order by orderNo, with nativeApp defaulting to true.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class StandardOrderContinuePayRequest(
    val orderNo: String,
    val nativeApp: Boolean = true,
)
