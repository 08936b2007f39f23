/*
 * Data for launching a payment; by default a WeChat product payment without Alipay order info.
 */
package com.synotec.luociyuan.mall.feature.commerce

data class PaymentRequest(
    val orderNo: String,
    val payload: AppPaymentPayloadDto? = null,
    val channel: PaymentChannel = PaymentChannel.WECHAT,
    val alipayOrderInfo: String? = null,
    val businessType: String = "product",
)
