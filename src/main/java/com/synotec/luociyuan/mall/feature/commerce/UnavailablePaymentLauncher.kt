/*
 * A payment launcher that says it is not configured and answers every launch with Unavailable,
 * carrying an AppCopy message.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.copy.AppCopy

object UnavailablePaymentLauncher : PaymentLauncher {
    override val isConfigured: Boolean = false

    override suspend fun launch(request: PaymentRequest): PaymentLaunchResult =
        PaymentLaunchResult.Unavailable(AppCopy.text("copy.payment.feedback.001"))
}
