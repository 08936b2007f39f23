/*
 * Routes each payment request to the WeChat or Alipay launcher, wrapping the call with analytics
 * and a process-wide count of payments in progress. launch logs payment_start, raises the counter,
 * dispatches, logs payment_client_result and lowers the counter in finally. The counter lives in
 * the companion, so all instances share it.
 */
package com.synotec.luociyuan.mall.core.platform.payment

import android.content.Context
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Dispatches a [PaymentRequest] to the native payment SDK matching the chosen
 * channel and counts the payments currently in flight.
 */
class NativePaymentLauncher(context: Context) : PaymentLauncher {
    /**
     * Both delegates are built once per instance; the Alipay one resolves its Activity through
     * ActivityRegistry by default.
     */
    private val wechat = WeChatPaymentLauncher(context)
    private val alipay = AlipayPaymentLauncher()

    /**
     * The Alipay launcher always reports configured, so this is always true.
     */
    override val isConfigured: Boolean
        get() = wechat.isConfigured || alipay.isConfigured

    override suspend fun launch(request: PaymentRequest): PaymentLaunchResult {
        AppAnalytics.track(
            "payment_start",
            mapOf(
                "business_type" to request.businessType,
                "pay_method" to request.channel.wireValue,
            ),
        )
        // Raised before try so the finally decrement always pairs with it, even when a launch
        // throws or is cancelled.
        activePayments.value = activePayments.value + 1
        return try {
            when (request.channel) {
                PaymentChannel.WECHAT -> wechat.launch(request)
                PaymentChannel.ALIPAY -> alipay.launch(request)
            }.also { result ->
                val resultName = when (result) {
                    PaymentLaunchResult.Returned -> "returned"
                    PaymentLaunchResult.Cancelled -> "cancelled"
                    is PaymentLaunchResult.Failed -> "failed"
                    is PaymentLaunchResult.Unavailable -> "unavailable"
                }
                // Sent only when a result comes back; an exception skips this event but still
                // reaches finally.
                AppAnalytics.track(
                    "payment_client_result",
                    mapOf(
                        "business_type" to request.businessType,
                        "result" to resultName,
                    ),
                )
            }
        } finally {
            activePayments.value = activePayments.value - 1
        }
    }

    companion object {
        private val activePayments = MutableStateFlow(0)
        val active: StateFlow<Int> = activePayments
    }
}
