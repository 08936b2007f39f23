/*
 * Request body carrying a single order number.
 */
package com.synotec.luociyuan.mall.core.network.account

data class PublicOrderExchangeRequest(
    val orderNo: String,
)
