/*
 * Holds one coupon entry for checkout; defaults turn absent fields into zero, empty text or null.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class CommerceCouponDto(
    val couponInstanceId: Long = 0L,
    val couponId: Long = 0L,
    val title: String = "",
    val type: Int = 0,
    val deductionAmount: Long = 0L,
    val thresholdAmount: Long = 0L,
    val discountAmount: Long = 0L,
    val payAmount: Long? = null,
    val validEndTime: String? = null,
)
