/*
 * Holds one coupon offered for a draw, with amounts as Long values and the expiry kept as raw
 * text.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxCouponDto(
    val couponInstanceId: Long = 0L,
    val couponId: Long = 0L,
    val title: String = "",
    val type: Int = 0,
    val deductionAmount: Long = 0L,
    val thresholdAmount: Long = 0L,
    val discountAmount: Long = 0L,
    val payAmount: Long = 0L,
    val validEndTime: String = "",
)
