/*
 * Carries one member coupon, optionally nesting its definition and rule.
 */
package com.synotec.luociyuan.mall.core.model.account

/**
 * Every field has a default, so a no-arg constructor exists.
 */
data class MemberCouponDto(
    val id: Long = 0,
    val couponId: Long = 0,
    val instanceCode: String? = null,
    val status: Int = 0,
    val validStartTime: String? = null,
    val validEndTime: String? = null,
    val coupon: CouponDefinitionDto? = null,
    val couponRule: CouponRuleDto? = null
)
