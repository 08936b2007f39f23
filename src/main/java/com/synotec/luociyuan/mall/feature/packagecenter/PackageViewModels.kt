/*
 * Decides whether a package prepay request may be sent, based on the app-pay backend flag and the
 * amount.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.copy.AppCopy

private val PACKAGE_ANDROID_APP_PAY_BLOCKER: String
    get() = AppCopy.text("copy.packagecenter.shared.text.001")

private const val PACKAGE_PAYMENT_STATUS_MAX_ATTEMPTS = 10
private const val PACKAGE_PAYMENT_STATUS_POLL_MILLIS = 1_000L

fun canRequestPackagePrepay(amount: Long?, androidAppPayBackendEnabled: Boolean): Boolean {
    // True if the backend flag is set or the amount is exactly 0; a null amount counts as nonzero.
    return androidAppPayBackendEnabled || amount == 0L
}
