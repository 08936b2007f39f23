/*
 * One order line linking cartId, spuId and skuId to a quantity and amount.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class StandardOrderGoodsRequest(
    val cartId: Long,
    val spuId: Long,
    val skuId: Long,
    val num: Int,
    val amount: Long,
)
