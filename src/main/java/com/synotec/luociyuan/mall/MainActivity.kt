/*
 * The single activity hosts the Compose UI and connects lifecycle events to controllers taken from
 * the application container. On create it starts route resolution, a loop that runs the consent
 * and copy controllers only while resumed, and a reconsent check that clears authentication when
 * relogin is required, then passes any push payload extra to the engagement controller. The UI
 * layers the engagement consent dialog, the app shell, the update dialog and an agreement gate
 * that stays up until accepted or finishes the activity on exit. Each resume registers the
 * activity for payment and re-resolves the route before checking for updates, and pause
 * unregisters it.
 */
package com.synotec.luociyuan.mall

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.synotec.luociyuan.mall.core.consent.AgreementGateDialog
import com.synotec.luociyuan.mall.core.consent.ReconsentOutcome
import com.synotec.luociyuan.mall.core.update.AppUpdateDialog
import com.synotec.luociyuan.mall.ui.navigation.MallApp
import com.synotec.luociyuan.mall.ui.theme.LuociyuanTheme
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = (application as LuociyuanApplication).container
        // 先解析路由。
        lifecycleScope.launch { container.routeController.resolve() }
        // 处于前台期间运行同意控制器与复制控制器。
        lifecycleScope.launch {
            // The block is cancelled when the activity leaves RESUMED and restarted on the next
            // resume; the consent run goes in a child coroutine so it runs alongside the copy
            // controller's call instead of waiting for it.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch { (application as LuociyuanApplication).container.consentController.runForeground() }
                (application as LuociyuanApplication).container.copyController.runForeground()
            }
        }
        // 重同意检测；需要重新登录时清除认证。
        lifecycleScope.launch {
            // Only MustRelogin acts; every other outcome is ignored.
            when (container.consentController.checkReconsent()) {
                ReconsentOutcome.MustRelogin ->
                    container.sessionStore.clearAuthentication()
                else -> {}
            }
        }
        // 处理启动 Intent 携带的推送 payload。
        (application as LuociyuanApplication).container.engagementController
            .handlePayload(intent?.getStringExtra("luociyuan_push_payload"))
        enableEdgeToEdge()
        setContent {
            LuociyuanTheme {
                val container = (application as LuociyuanApplication).container
                // 协议门禁(拒绝=退出)做成应用级 Dialog。
                val agreementAccepted = remember {
                    // The gate is read once when this state is created, so onAgree flips the local
                    // state too, which hides the dialog immediately.
                    mutableStateOf(container.agreementGate.accepted)
                }
                // 隐私同意弹窗
                com.synotec.luociyuan.mall.core.engagement.EngagementConsentDialog(container.engagementController)
                MallApp(container)
                // 应用内更新弹窗
                AppUpdateDialog(container.updateController)
                if (!agreementAccepted.value) {
                    AgreementGateDialog(
                        onAgree = {
                            container.agreementGate.accept()
                            agreementAccepted.value = true
                        },
                        onExit = { finish() },
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see this push instead of the
        // launch one.
        setIntent(intent)
        (application as LuociyuanApplication).container.engagementController
            .handlePayload(intent.getStringExtra("luociyuan_push_payload"))
    }

    override fun onResume() {
        super.onResume()
        com.synotec.luociyuan.mall.core.platform.payment.ActivityRegistry.set(this)   // 记录当前 Activity 供支付流程使用
        // 回到前台时通知触达控制器。
        (application as LuociyuanApplication).container.engagementController.onForeground()
        // 每次回到前台复核路由，随后检查应用内更新。
        lifecycleScope.launch {
            val container =
                (application as LuociyuanApplication).container
            // Both calls run in order in one coroutine, so the update check starts only after
            // route resolution returns.
            container.routeController.resolve()
            container.updateController.onForeground(this@MainActivity)
        }
    }

    override fun onPause() {
        // Cleared before super.onPause so the registry stops holding an activity that is leaving
        // the foreground.
        com.synotec.luociyuan.mall.core.platform.payment.ActivityRegistry.clear(this)
        super.onPause()
    }
}
