/*
 * Maps WeChat SDK error codes onto the app's payment outcomes and holds the constants the launcher
 * shares: how long it waits for a callback, and the preference file and key for the app id.
 */
@file:JvmName("WeChatPaymentLauncherKt")

package com.synotec.luociyuan.mall.core.platform.payment

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * With no usable errStr, a code such as -1 yields the fallback copy with value1 = "-1".
 */
internal fun BaseResp.toPaymentLaunchResult(): PaymentLaunchResult = when (errCode) {
    BaseResp.ErrCode.ERR_OK -> PaymentLaunchResult.Returned
    BaseResp.ErrCode.ERR_USER_CANCEL -> PaymentLaunchResult.Cancelled
    else -> PaymentLaunchResult.Failed(
        errStr?.takeIf(String::isNotBlank)
            ?: AppCopy.text(
                "copy.payment.fallback.002",
                "value1" to errCode.toString(),
            ),
    )
}

/**
 * 5 × 60 × 1,000 = 300,000 ms, or five minutes.
 */
internal const val WeChatResultTimeoutMillis = 5 * 60 * 1_000L
internal const val WeChatPreferences = "wechat_open_sdk"
internal const val WeChatAppIdPreference = "app_id"
