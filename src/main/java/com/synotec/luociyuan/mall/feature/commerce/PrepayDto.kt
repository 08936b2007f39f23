/*
 * Carries a prepay result: order number, whether payment is needed, amounts as Long values, and
 * optional channel-specific payment payloads.
 */
package com.synotec.luociyuan.mall.feature.commerce

data class PrepayDto(
    val paymentState: String? = null,
    val orderNo: String = "",
    val needPay: Boolean = true,
    val amount: Long = 0L,
    val originAmount: Long? = null,
    val couponAmount: Long? = null,
    val payAmount: Long? = null,
    val channel: String? = null,
    val appPayInfo: AppPaymentPayloadDto? = null,
    val alipayOrderInfo: String? = null,
    val prepayInfo: Any? = null,
)
