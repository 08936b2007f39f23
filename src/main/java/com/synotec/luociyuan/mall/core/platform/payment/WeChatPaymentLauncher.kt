package com.synotec.luociyuan.mall.core.platform.payment

import android.content.Context
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.withTimeoutOrNull

/** Bridges backend-prepared WeChat order parameters to the installed WeChat client. */
internal class WeChatPaymentLauncher(context: Context) : PaymentLauncher {
    /**
     * Only the application context is held, so the launcher does not keep an Activity alive.
     */
    private val applicationContext = context.applicationContext

    /**
     * The app id and order parameters come with each request's backend payload, so nothing on the
     * device needs configuring.
     */
    override val isConfigured: Boolean = true

    override suspend fun launch(request: PaymentRequest): PaymentLaunchResult {
        if (!isConfigured) {
            return PaymentLaunchResult.Unavailable(
                AppCopy.text("copy.payment.feedback.007"),
            )
        }

        // A missing payload is a failure, not unavailability.
        val payload = request.payload
            ?: return PaymentLaunchResult.Failed(
                AppCopy.text("copy.payment.feedback.018"),
            )

        if (!payload.isUsable()) {
            return PaymentLaunchResult.Failed(
                AppCopy.text("copy.payment.feedback.022"),
            )
        }

        val wxapi = WXAPIFactory.createWXAPI(applicationContext, payload.appId, true)
        // The app id is saved before registerApp, so it stays stored even when registration fails
        // or WeChat is missing.
        applicationContext
            .getSharedPreferences(WeChatPreferences, Context.MODE_PRIVATE)
            .edit()
            .putString(WeChatAppIdPreference, payload.appId)
            .apply()
        // Checked before registration, whose signature check fails too when WeChat is missing.
        if (!wxapi.isWXAppInstalled) {
            return PaymentLaunchResult.Unavailable(
                AppCopy.text("copy.payment.feedback.023"),
            )
        }

        if (!wxapi.registerApp(payload.appId)) {
            return PaymentLaunchResult.Failed(
                AppCopy.text("copy.payment.feedback.006"),
            )
        }

        // The waiter is registered before sendReq, so a callback arriving during the send finds
        // it.
        val resultDeferred = WeChatPaymentResultCoordinator.register(payload.prepayId)
        val started = wxapi.sendReq(
            PayReq().apply {
                appId = payload.appId
                partnerId = payload.partnerId
                prepayId = payload.prepayId
                packageValue = payload.packageValue
                nonceStr = payload.nonceStr
                timeStamp = payload.timeStamp
                sign = payload.sign
                // The order number travels with the request as extra data.
                extData = request.orderNo
            },
        )
        if (!started) {
            // Removing the entry also cancels its deferred, so nothing is left waiting.
            WeChatPaymentResultCoordinator.remove(payload.prepayId)
            return PaymentLaunchResult.Failed(
                AppCopy.text("copy.payment.feedback.008"),
            )
        }

        // Waits a bounded time for the WeChat callback; without one the user is treated as having returned.
        return withTimeoutOrNull(WeChatResultTimeoutMillis) { resultDeferred.await() }
            ?: PaymentLaunchResult.Returned
    }
}
