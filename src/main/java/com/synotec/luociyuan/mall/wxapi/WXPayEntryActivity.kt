/*
 * Takes the WeChat payment callback intent, rebuilds the SDK handle from the app id saved in
 * private preferences, and lets the SDK route the result to onResp. Either outcome reaches
 * WeChatPaymentResultCoordinator (complete on a response, failPending with a copy text otherwise)
 * before the activity finishes.
 */
package com.synotec.luociyuan.mall.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.payment.WeChatPaymentResultCoordinator
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleWeChatIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in line with the newest callback instead of
        // the one that created the activity.
        setIntent(intent)
        handleWeChatIntent(intent)
    }

    private fun handleWeChatIntent(intent: Intent?) {
        val preferences = getSharedPreferences("wechat_open_sdk", MODE_PRIVATE)
        val appId = preferences.getString("app_id", null).orEmpty()
        // Without an app id the SDK handle cannot be created, so the pending payment is failed
        // here and the screen closes.
        if (appId.isBlank() || intent == null) {
            WeChatPaymentResultCoordinator.failPending(AppCopy.text("copy.payment.text.016"))
            finish()
            return
        }

        api = WXAPIFactory.createWXAPI(this, appId, false)
        // A null handle or a false result means the SDK did not accept the intent, so the failure
        // is reported here.
        if (api?.handleIntent(intent, this) != true) {
            WeChatPaymentResultCoordinator.failPending(AppCopy.text("copy.payment.text.015"))
            finish()
        }
    }

    override fun onResp(response: BaseResp?) {
        if (response == null) {
            WeChatPaymentResultCoordinator.failPending(AppCopy.text("copy.payment.text.008"))
        } else {
            WeChatPaymentResultCoordinator.complete(response)
        }
        finish()
    }

    /**
     * Incoming requests are ignored, because only payment responses are handled.
     */
    override fun onReq(request: BaseReq?) = Unit
}
