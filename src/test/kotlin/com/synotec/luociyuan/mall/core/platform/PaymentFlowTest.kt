/*
 * Drives payment from the server's prepay answer to the launch result. toPaymentPreparation turns
 * a PrepayDto into Settled, Launch or CapabilityMissing. NativePaymentLauncher sends a
 * PaymentRequest to the WeChat or Alipay SDK. A WeChat payment is tracked as a CompletableDeferred
 * registered by prepay id with WeChatPaymentResultCoordinator, and WXPayEntryActivity completes it
 * when the callback intent arrives. mapAlipayResult turns Alipay status maps into results. The
 * coordinator and the SDK's shared preferences outlive a single test, so reset fails anything
 * still pending and clears the stored app id.
 */
package com.synotec.luociyuan.mall.core.platform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.payment.ActivityRegistry
import com.synotec.luociyuan.mall.core.platform.payment.AlipayPaymentLauncher
import com.synotec.luociyuan.mall.core.platform.payment.NativePaymentLauncher
import com.synotec.luociyuan.mall.core.platform.payment.WeChatPaymentResultCoordinator
import com.synotec.luociyuan.mall.core.platform.payment.mapAlipayResult
import com.synotec.luociyuan.mall.feature.commerce.AppPaymentPayloadDto
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentPreparation
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto
import com.synotec.luociyuan.mall.feature.commerce.toPaymentPreparation
import com.synotec.luociyuan.mall.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The real WeChat and Alipay SDKs run here; with no payment app on the device a payment ends unpaid.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentFlowTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A launch writes the app id to this preferences file and the callback screen reads it back.
     * Tests seed or inspect it directly.
     */
    private val weChatPrefs = context.getSharedPreferences("wechat_open_sdk", Context.MODE_PRIVATE)
    /**
     * This payload has every field a WeChat launch checks. Tests blank a single field with copy to
     * reach a specific rejection.
     */
    private val payload = AppPaymentPayloadDto("wxapp1", "partner", "prepay-1", nonceStr = "n", timeStamp = "1", sign = "s")

    @After
    fun reset() {
        // Failing leftover registrations stops a deferred from one test from being completed by
        // the callbacks of the next test.
        WeChatPaymentResultCoordinator.failPending("reset")
        weChatPrefs.edit().clear().commit()
    }

    /**
     * Expected messages are looked up through AppCopy with the same placeholder pairs, so they
     * follow the copy table rather than literal text.
     */
    private fun text(key: String, vararg values: Pair<String, String>) = AppCopy.text(key, *values)

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun CompletableDeferred<PaymentLaunchResult>.result() = getCompleted()

    /** The intent WeChat sends back to <app>.wxapi.WXPayEntryActivity, built with the SDK's own checksum. */
    private fun weChatCallback(prepayId: String, code: Int, message: String? = null): Intent {
        val content = "weixin://sendresp?appid=wxapp1"
        val version = 0x26000000
        // The PayResp fields are written into the bundle, so the activity can read the prepay id,
        // error code and message back from the extras.
        val bundle = Bundle().also { PayResp().apply { this.prepayId = prepayId; errCode = code; errStr = message }.toBundle(it) }
        return Intent(context, WXPayEntryActivity::class.java).putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, version, "com.tencent.mm"))
    }

    @Test
    fun nativeLauncherRoutesEachChannelToItsSdk() = runBlocking {
        // The launcher is built on the application context, so the Alipay path must get its
        // activity from ActivityRegistry.
        val launcher = NativePaymentLauncher(context)
        // WeChat: the app id is stored for the callback screen, then the SDK finds no WeChat app.
        assertEquals(PaymentLaunchResult.Unavailable(text("copy.payment.feedback.023")), launcher.launch(PaymentRequest("W1", payload)))
        // The app id is stored even though this launch ends Unavailable.
        assertEquals("wxapp1", weChatPrefs.getString("app_id", null))
        // A request with no WeChat payload fails before the SDK is reached.
        assertEquals(PaymentLaunchResult.Failed(text("copy.payment.feedback.018")), launcher.launch(PaymentRequest("W2")))
        // A blank sign is rejected with its own message.
        assertEquals(
            PaymentLaunchResult.Failed(text("copy.payment.feedback.022")),
            launcher.launch(PaymentRequest("W3", payload.copy(sign = ""))),
        )
        // Alipay: no foreground activity, blank order info, then PayTask on the registered activity.
        val alipay = PaymentRequest("A1", channel = PaymentChannel.ALIPAY, alipayOrderInfo = "app_id=1&biz_content=x&sign=y")
        // No activity is registered yet, so the Alipay launch is Unavailable.
        assertEquals(PaymentLaunchResult.Unavailable(text("copy.payment.feedback.005")), launcher.launch(alipay))
        // Order info made only of whitespace counts as blank and fails.
        assertEquals(
            PaymentLaunchResult.Failed(text("copy.payment.feedback.019")),
            launcher.launch(alipay.copy(alipayOrderInfo = " ")),
        )
        // A fully set-up activity gives PayTask a host to run on.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityRegistry.set(activity)
        try {
            // The SDK answers (no Alipay app or server here), and its answer is mapped, not a launcher message.
            val answered = launcher.launch(alipay)
            // The result must be a Failed mapped from the SDK's answer, not the launcher's own
            // failure message for a wrong request.
            assertTrue(answered is PaymentLaunchResult.Failed && answered.message != text("copy.payment.feedback.009"))
        } finally {
            // Clearing in finally keeps this activity from staying registered for later tests if
            // the assertion fails.
            ActivityRegistry.clear(activity)
        }
        // The active counter is back to zero, so no launch is still counted as running.
        assertEquals(0, NativePaymentLauncher.active.value)
        // A request with only a WeChat payload sent to the Alipay launcher fails with its own
        // message. The lambda supplies the activity directly.
        assertEquals(
            PaymentLaunchResult.Failed(text("copy.payment.feedback.009")),
            AlipayPaymentLauncher { activity }.launch(PaymentRequest("W4", payload)),
        )
    }

    @Test
    fun alipayResultStatusesMapToLaunchResults() {
        // Status 9000 and status 8000 both map to Returned.
        assertEquals(PaymentLaunchResult.Returned, mapAlipayResult(mapOf("resultStatus" to "9000")))
        assertEquals(PaymentLaunchResult.Returned, mapAlipayResult(mapOf("resultStatus" to "8000")))
        // Status 6001 maps to Cancelled whatever the memo says.
        assertEquals(PaymentLaunchResult.Cancelled, mapAlipayResult(mapOf("resultStatus" to "6001", "memo" to "用户取消")))
        // Any other status with a memo fails with the memo text itself.
        assertEquals(PaymentLaunchResult.Failed("系统繁忙"), mapAlipayResult(mapOf("resultStatus" to "4000", "memo" to "系统繁忙")))
        // With an empty memo, the fallback copy carries the raw status as value1.
        assertEquals(
            PaymentLaunchResult.Failed(text("copy.payment.fallback.003", "value1" to "4000")),
            mapAlipayResult(mapOf("resultStatus" to "4000", "memo" to "")),
        )
    }

    @Test
    fun weChatCallbackCompletesTheMatchingPendingPaymentByPrepayId() {
        // The stored app id lets the callback screen handle the intents below.
        weChatPrefs.edit().putString("app_id", "wxapp1").commit()
        // Four payments are pending at once, so the test can show that a callback completes only
        // the payment with the matching prepay id.
        val first = WeChatPaymentResultCoordinator.register("prepay-1")
        val second = WeChatPaymentResultCoordinator.register("prepay-2")
        val third = WeChatPaymentResultCoordinator.register("prepay-3")
        val fourth = WeChatPaymentResultCoordinator.register("prepay-4")

        val screen = Robolectric.buildActivity(
            WXPayEntryActivity::class.java,
            weChatCallback("prepay-2", BaseResp.ErrCode.ERR_USER_CANCEL),
        ).create()
        // The cancel code maps to Cancelled, and the screen finishes once it has handled the
        // intent.
        assertEquals(PaymentLaunchResult.Cancelled, second.result())
        assertTrue(screen.get().isFinishing)
        assertFalse(first.isCompleted || third.isCompleted || fourth.isCompleted)

        // A callback for an unknown prepay id completes nothing.
        screen.newIntent(weChatCallback("unknown", BaseResp.ErrCode.ERR_OK))
        assertFalse(first.isCompleted)
        screen.newIntent(weChatCallback("prepay-1", BaseResp.ErrCode.ERR_OK))
        assertEquals(PaymentLaunchResult.Returned, first.result())
        // An error callback that carries errStr fails with that string.
        screen.newIntent(weChatCallback("prepay-3", BaseResp.ErrCode.ERR_COMM, "签名错误"))
        assertEquals(PaymentLaunchResult.Failed("签名错误"), third.result())
        screen.newIntent(weChatCallback("prepay-4", BaseResp.ErrCode.ERR_SENT_FAILED))
        // Without errStr, the fallback copy carries the numeric error code, here "-3".
        assertEquals(PaymentLaunchResult.Failed(text("copy.payment.fallback.002", "value1" to "-3")), fourth.result())
    }

    @Test
    fun weChatCallbackFailsThePendingPaymentWhenItCannotBeRead() {
        // No app id stored: the callback cannot be handled, so the waiting launch fails at once.
        val pending = WeChatPaymentResultCoordinator.register("prepay-1")
        val screen = Robolectric.buildActivity(
            WXPayEntryActivity::class.java,
            weChatCallback("prepay-1", BaseResp.ErrCode.ERR_OK),
        ).create().get()
        // Without an app id, the pending payment fails with its own message and the screen still
        // finishes.
        assertEquals(PaymentLaunchResult.Failed(text("copy.payment.text.016")), pending.result())
        assertTrue(screen.isFinishing)

        // An app id but an intent that did not come from WeChat.
        weChatPrefs.edit().putString("app_id", "wxapp1").commit()
        val next = WeChatPaymentResultCoordinator.register("prepay-2")
        // A plain intent with none of the WeChat extras fails the pending payment with a different
        // message.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent(context, WXPayEntryActivity::class.java)).create()
        assertEquals(PaymentLaunchResult.Failed(text("copy.payment.text.015")), next.result())
    }

    @Test
    fun prepayAnswersBecomeTheRightPreparation() {
        // With needPay false and no payment state, the order is Settled.
        assertEquals(PaymentPreparation.Settled("O1"), PrepayDto(orderNo = "O1", needPay = false).toPaymentPreparation())
        // A payment state together with needPay false gives CapabilityMissing rather than Settled.
        assertEquals(
            PaymentPreparation.CapabilityMissing("O1", text("copy.payment.feedback.015")),
            PrepayDto(paymentState = "PENDING", orderNo = "O1", needPay = false).toPaymentPreparation(),
        )
        // A complete appPayInfo leads to a WeChat Launch, the default channel.
        assertEquals(
            PaymentPreparation.Launch(PaymentRequest("O1", payload)),
            PrepayDto(orderNo = "O1", appPayInfo = payload).toPaymentPreparation(),
        )
        // A blank prepay id in appPayInfo is reported as a missing capability.
        assertEquals(
            PaymentPreparation.CapabilityMissing("O1", text("copy.payment.text.020")),
            PrepayDto(orderNo = "O1", appPayInfo = payload.copy(prepayId = "")).toPaymentPreparation(),
        )
        // A prepayInfo map that lacks the launch fields is reported with a different message.
        assertEquals(
            PaymentPreparation.CapabilityMissing("O1", text("copy.payment.text.019")),
            PrepayDto(orderNo = "O1", prepayInfo = mapOf("timeStamp" to "1")).toPaymentPreparation(),
        )
        // The server's channel (any case) picks Alipay; the caller's choice wins over it.
        val alipay = PrepayDto(paymentState = "ALIPAY_REQUIRED", orderNo = "O2", channel = "ALIPAY", appPayInfo = payload, alipayOrderInfo = "sign=x")
        // The server channel ALIPAY leads to an Alipay request carrying only the order info; the
        // WeChat payload is dropped.
        assertEquals(
            PaymentPreparation.Launch(PaymentRequest("O2", channel = PaymentChannel.ALIPAY, alipayOrderInfo = "sign=x")),
            alipay.toPaymentPreparation(),
        )
        // Passing WECHAT overrides the server channel and launches with the payload.
        assertEquals(PaymentPreparation.Launch(PaymentRequest("O2", payload)), alipay.toPaymentPreparation(PaymentChannel.WECHAT))
        // Alipay is chosen but there is no order info, so the result is CapabilityMissing.
        assertEquals(
            PaymentPreparation.CapabilityMissing("O2", text("copy.payment.feedback.017")),
            alipay.copy(alipayOrderInfo = null).toPaymentPreparation(),
        )
    }
}
