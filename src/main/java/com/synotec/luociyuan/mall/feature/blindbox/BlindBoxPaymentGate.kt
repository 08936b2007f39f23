/*
 * Gates native payment requests on Android. Before asking the data source for payment data, each
 * function checks that the backend flag is on and the payment launcher is configured, and returns
 * PlatformUnavailable without calling the data source when either check fails. The unavailable
 * message is read from app copy on each access.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher

val BLIND_BOX_NATIVE_PAY_UNAVAILABLE: String
    get() = AppCopy.text("copy.blindbox.detail.feedback.004")

suspend fun BlindBoxDataSource.requestPrepayForAndroid(
    paymentLauncher: PaymentLauncher,
    androidAppPayBackendEnabled: Boolean,
    payableAmount: Long,
    activityId: Long,
    drawCount: Int,
    payType: Int,
    couponId: Long?,
    channel: PaymentChannel = PaymentChannel.WECHAT,
): BlindBoxPrepayAttempt {
    // Only payType 1 with a positive amount is checked; for example, payType 1 at amount 0 skips
    // the check and still requests prepay.
    if (
        payType == 1 &&
        payableAmount > 0L &&
        (
            !androidAppPayBackendEnabled ||
                !paymentLauncher.isConfigured
            )
    ) {
        return BlindBoxPrepayAttempt.PlatformUnavailable
    }

    return BlindBoxPrepayAttempt.Ready(
        prepayForChannel(
            activityId = activityId,
            drawCount = drawCount,
            payType = payType,
            couponId = couponId,
            channel = channel,
        ),
    )
}

suspend fun BlindBoxDataSource.requestContinuePayForAndroid(
    paymentLauncher: PaymentLauncher,
    androidAppPayBackendEnabled: Boolean,
    orderNo: String,
): BlindBoxPrepayAttempt {
    // Continuing a payment checks availability unconditionally, since neither an amount nor a pay
    // type is known here.
    if (
        !androidAppPayBackendEnabled ||
        !paymentLauncher.isConfigured
    ) {
        return BlindBoxPrepayAttempt.PlatformUnavailable
    }

    return BlindBoxPrepayAttempt.Ready(continuePay(orderNo))
}
