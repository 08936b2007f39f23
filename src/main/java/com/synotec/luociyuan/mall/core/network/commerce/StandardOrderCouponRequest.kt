/*
 * Request pairing a member id with its goods list for coupon lookup.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class StandardOrderCouponRequest(
    val memberId: Long,
    val goodsList: List<CouponGoodsRequest>,
)
