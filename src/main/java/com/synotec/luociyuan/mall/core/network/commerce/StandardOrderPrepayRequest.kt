/*
 * Prepay request for a member's goods with a payment type. The coupon is optional, platform
 * defaults to "wechat" and nativeApp defaults to true.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class StandardOrderPrepayRequest(
    val memberId: Long,
    val payType: Int,
    val goodsList: List<StandardOrderGoodsRequest>,
    val couponInstanceId: Long? = null,
    val platform: String = "wechat",
    val nativeApp: Boolean = true,
)
