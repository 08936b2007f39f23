/*
 * Request body pairing one SKU id with a quantity.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class CouponGoodsRequest(
    val skuId: Long,
    val num: Int,
)
