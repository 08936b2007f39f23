/*
 * Describes a coupon by type, status and deduction amount, with each field defaulting to 0 or
 * null.
 */
package com.synotec.luociyuan.mall.core.model.account

data class CouponDefinitionDto(
    val id: Long = 0L,
    val title: String? = null,
    val subtitle: String? = null,
    val type: Int = 0,
    val deductionAmount: Long = 0L,
    val status: Int = 0,
)
