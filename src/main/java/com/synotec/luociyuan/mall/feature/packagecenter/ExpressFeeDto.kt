/*
 * Fee breakdown returned by the express fee call; payAmount and couponInvalidReason may be null,
 * and couponValid defaults to true.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class ExpressFeeDto(
    val couponAmount: Long = 0,
    val payAmount: Long? = null,
    val couponValid: Boolean = true,
    val couponInvalidReason: String? = null,
    val totalGuardFee: Long = 0,
    val totalExpressFee: Long = 0,
    val totalInternationalFee: Long = 0,
    val internationalWeight: Long = 0,
    val totalFee: Long = 0,
)
