/*
 * Chooses how to open customer-service chat and then carries it out. It sends a WeChat SDK request
 * when config, installation and API level all allow; otherwise it passes the configured link to
 * onOpenInAppWeb; otherwise it calls the QR callback. A failed SDK send also falls back to the
 * link.
 */
package com.synotec.luociyuan.mall.core.service

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object CustomerServiceLauncher {
    /**
     * SDK is picked only when all three SDK conditions hold; otherwise urlReady alone decides, so
     * SDK ready but WeChat missing gives URL.
     */
    fun resolveTarget(sdkReady: Boolean, urlReady: Boolean, wechatInstalled: Boolean, sdkSupported: Boolean): CustomerServiceTarget =
        when {
            sdkReady && wechatInstalled && sdkSupported -> CustomerServiceTarget.SDK
            urlReady -> CustomerServiceTarget.URL
            else -> CustomerServiceTarget.QR
        }

    fun open(context: Context, onOpenInAppWeb: (String) -> Unit = {}, onShowQr: () -> Unit) {
        val api = if (CustomerServiceConfig.sdkReady) WXAPIFactory.createWXAPI(context, CustomerServiceConfig.WECHAT_APP_ID) else null
        // The installed WeChat must support at least this API level for customer-service chat
        when (resolveTarget(CustomerServiceConfig.sdkReady, CustomerServiceConfig.urlReady, api?.isWXAppInstalled == true, api?.wxAppSupportAPI?.let { it >= 0x2800073A } == true)) {
            CustomerServiceTarget.SDK -> {
                val request = WXOpenCustomerServiceChat.Req()
                request.corpId = CustomerServiceConfig.CORP_ID
                request.url = CustomerServiceConfig.KF_URL
                // If sendReq returns false, control drops through to the in-app web link rather
                // than the QR callback.
                if (api?.sendReq(request) == true) return
                onOpenInAppWeb(CustomerServiceConfig.KF_URL)
            }
            CustomerServiceTarget.URL -> onOpenInAppWeb(CustomerServiceConfig.KF_URL)
            CustomerServiceTarget.QR -> onShowQr()
        }
    }
}
