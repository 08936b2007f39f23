/*
 * Moshi model of the card purchase prepay response. The JSON amount field maps to totalAmount, and
 * needPay defaults to true when the field is absent.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.feature.commerce.AppPaymentPayloadDto
import com.squareup.moshi.Json

/** 魔券购买预支付创建结果。 */
data class ExchangeCardPrepayDto(
    @Json(name = "orderNo") private val orderNoRaw: String? = null,
    val needPay: Boolean = true,
    val channel: String? = null,
    val unitPrice: Long = 0,
    @Json(name = "amount") val totalAmount: Long = 0,
    val appPayInfo: AppPaymentPayloadDto? = null,
    val alipayOrderInfo: String? = null,
    val prepayInfo: Any? = null,
) {
    /**
     * Exposes the order number as non-null, so a missing orderNo becomes an empty string.
     */
    val orderNo: String get() = orderNoRaw.orEmpty()
}
