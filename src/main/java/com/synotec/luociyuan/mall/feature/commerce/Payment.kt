/*
 * Turns a prepay response into the next payment step. The step is settled when nothing is owed, a
 * launch request when the chosen channel has usable data, or a message when it cannot proceed. The
 * channel comes from the caller, else from the response's channel string, else WeChat.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.copy.AppCopy

fun PrepayDto.toPaymentPreparation(
    preferredChannel: PaymentChannel? = null,
): PaymentPreparation {
    // A payment state other than these two values, when present, stops here before needPay is
    // checked.
    if (paymentState != null && paymentState !in setOf("PAID", "ALIPAY_REQUIRED")) {
        return PaymentPreparation.CapabilityMissing(orderNo, AppCopy.text("copy.payment.feedback.015"))
    }
    if (!needPay) return PaymentPreparation.Settled(orderNo)
    val channel = preferredChannel ?: this.channel.toPaymentChannel() ?: PaymentChannel.WECHAT
    return when (channel) {
        PaymentChannel.WECHAT -> {
            val payload = appPayInfo
            if (payload?.isUsable() == true) {
                PaymentPreparation.Launch(PaymentRequest(orderNo = orderNo, payload = payload))
            } else {
                PaymentPreparation.CapabilityMissing(
                    orderNo = orderNo,
                    message = if (prepayInfo.isPresentLegacyPayload()) {
                        AppCopy.text("copy.payment.text.019")
                    } else {
                        AppCopy.text("copy.payment.text.020")
                    },
                )
            }
        }

        PaymentChannel.ALIPAY -> {
            val orderInfo = alipayOrderInfo
            if (!orderInfo.isNullOrBlank()) {
                PaymentPreparation.Launch(
                    PaymentRequest(
                        orderNo = orderNo,
                        channel = PaymentChannel.ALIPAY,
                        alipayOrderInfo = orderInfo,
                    ),
                )
            } else {
                PaymentPreparation.CapabilityMissing(orderNo, AppCopy.text("copy.payment.feedback.017"))
            }
        }
    }
}

/**
 * Matching ignores case, so "ALIPAY" maps to ALIPAY, and null or unknown strings give null.
 */
private fun String?.toPaymentChannel(): PaymentChannel? = when (this?.lowercase()) {
    PaymentChannel.WECHAT.wireValue -> PaymentChannel.WECHAT
    PaymentChannel.ALIPAY.wireValue -> PaymentChannel.ALIPAY
    else -> null
}

/**
 * Null and blank strings count as absent, and any other non-null value counts as present.
 */
private fun Any?.isPresentLegacyPayload(): Boolean = when (this) {
    null -> false
    is String -> isNotBlank()
    else -> true
}
