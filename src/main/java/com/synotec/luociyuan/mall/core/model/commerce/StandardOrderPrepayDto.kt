/*
 * Holds an order's prepay result: its amounts, whether payment is needed, and the payment
 * payloads.
 */
package com.synotec.luociyuan.mall.core.model.commerce

import com.synotec.luociyuan.mall.feature.commerce.AppPaymentPayloadDto

/**
 * A null needPay or payAmount means the value is absent, which is distinct from false or zero.
 */
data class StandardOrderPrepayDto(
    val orderNo: String = "",
    val needPay: Boolean? = null,
    val channel: String? = null,
    val originAmount: Long = 0L,
    val couponAmount: Long = 0L,
    val payAmount: Long? = null,
    val amount: Long = 0L,
    val appPayInfo: AppPaymentPayloadDto? = null,
    val alipayOrderInfo: String? = null,
    val prepayInfo: Any? = null,
)
