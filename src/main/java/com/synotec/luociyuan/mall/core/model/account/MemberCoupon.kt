/*
 * Holds one coupon owned by a member, with amounts in cents and validity times kept as strings.
 */
package com.synotec.luociyuan.mall.core.model.account

/**
 * minimumSpendCents may be null, meaning no minimum spend value is given.
 */
data class MemberCoupon(
    val id: Long,
    val couponId: Long,
    val instanceCode: String,
    val title: String,
    val subtitle: String,
    val deductionCents: Long,
    val minimumSpendCents: Long?,
    val validStartTime: String,
    val validEndTime: String,
    val status: Int
)
