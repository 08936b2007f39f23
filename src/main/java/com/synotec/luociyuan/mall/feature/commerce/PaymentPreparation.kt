/*
 * Outcome of preparing payment: already settled, ready to launch a request, or unable to launch,
 * with a message.
 */
package com.synotec.luociyuan.mall.feature.commerce

sealed interface PaymentPreparation {
    data class Settled(val orderNo: String) : PaymentPreparation

    data class Launch(val request: PaymentRequest) : PaymentPreparation

    data class CapabilityMissing(
        val orderNo: String,
        val message: String,
    ) : PaymentPreparation
}
