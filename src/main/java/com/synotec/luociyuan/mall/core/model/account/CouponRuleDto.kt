/*
 * Holds a coupon rule as an integer flag and a Long amount, both defaulting to zero.
 */
package com.synotec.luociyuan.mall.core.model.account

data class CouponRuleDto(
    val isUsedFree: Int = 0,
    val usedFree: Long = 0L,
)
