/*
 * Starts an Alipay payment and turns the SDK's answer into a PaymentLaunchResult. launch checks
 * the channel and order string, fetches an Activity at call time, runs the blocking payV2 on the
 * IO dispatcher, then hands the map to mapAlipayResult. Early checks return results rather than
 * throwing; only cancellation propagates.
 */
package com.synotec.luociyuan.mall.core.platform.payment

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls the Alipay SDK synchronous `payV2` on the IO dispatcher. The Activity is
 * resolved at launch time, by default through [ActivityRegistry].
 */
class AlipayPaymentLauncher(
    private val activityProvider: () -> Activity? = ActivityRegistry::current,
) : PaymentLauncher {
    /**
     * Reported as configured unconditionally, with no key or SDK check behind it.
     */
    override val isConfigured: Boolean get() = true

    override suspend fun launch(request: PaymentRequest): PaymentLaunchResult {
        if (request.channel != PaymentChannel.ALIPAY) {
            return PaymentLaunchResult.Failed(AppCopy.text("copy.payment.feedback.009"))
        }
        // A null or blank order string fails here, before any Activity is looked up.
        val orderInfo = request.alipayOrderInfo?.takeIf { it.isNotBlank() }
            ?: return PaymentLaunchResult.Failed(AppCopy.text("copy.payment.feedback.019"))
        // A missing Activity yields Unavailable rather than Failed, so callers can tell it apart
        // from a rejected request.
        val activity = activityProvider()
            ?: return PaymentLaunchResult.Unavailable(AppCopy.text("copy.payment.feedback.005"))

        // runCatching also traps CancellationException, so it is rethrown to keep coroutine
        // cancellation working; every other error becomes Failed.
        val result = runCatching {
            withContext(Dispatchers.IO) { PayTask(activity).payV2(orderInfo, true) }
        }.getOrElse { throwable ->
            if (throwable is CancellationException) throw throwable
            return PaymentLaunchResult.Failed(
                throwable.message?.takeIf { it.isNotBlank() }
                    ?.let { AppCopy.text("copy.payment.text.014", "value1" to it) }
                    ?: AppCopy.text("copy.payment.fallback.006"),
            )
        }
        return mapAlipayResult(result)
    }
}

/** Maps Alipay synchronous-pay result statuses onto client outcomes. */
fun mapAlipayResult(result: Map<String, String>): PaymentLaunchResult {
    val status = result["resultStatus"].orEmpty()
    // 9000, 8000, 6004 and 6002 all map to Returned and 6001 to Cancelled; e.g. resultStatus 4000
    // with a blank memo gives Failed with the fallback text carrying 4000.
    return when (status) {
        "9000" -> PaymentLaunchResult.Returned
        "6001" -> PaymentLaunchResult.Cancelled
        "8000", "6004" -> PaymentLaunchResult.Returned
        "6002" -> PaymentLaunchResult.Returned
        else -> PaymentLaunchResult.Failed(
            result["memo"]?.takeIf { it.isNotBlank() }
                ?: AppCopy.text("copy.payment.fallback.003", "value1" to status),
        )
    }
}
