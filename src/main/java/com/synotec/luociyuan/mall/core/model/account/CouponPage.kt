/*
 * Carries one page of member coupons with its paging counters, total being a Long.
 */
package com.synotec.luociyuan.mall.core.model.account

data class CouponPage(
    val page: Int,
    val pageSize: Int,
    val total: Long,
    val pages: Int,
    val coupons: List<MemberCoupon>,
)
