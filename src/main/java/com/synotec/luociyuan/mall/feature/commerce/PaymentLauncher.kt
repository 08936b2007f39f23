/*
 * Starts a payment request; isConfigured is true unless an implementation overrides it.
 */
package com.synotec.luociyuan.mall.feature.commerce

interface PaymentLauncher {
    val isConfigured: Boolean
        get() = true

    suspend fun launch(request: PaymentRequest): PaymentLaunchResult
}
