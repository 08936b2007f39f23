/*
 * Immutable coupon value; every field has a default, so it can be built with no arguments.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageCouponDto(
    val couponInstanceId: Long = 0L,
    val title: String = "",
    val thresholdAmount: Long = 0L,
    val discountAmount: Long = 0L,
    val validStartTime: String? = null,
    val validEndTime: String? = null,
)
