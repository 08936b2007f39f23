/*
 * Drives the whole app in Robolectric against the stub backend, starting at the agreement gate.
 * AppStartTest runs MainActivity through its compose rule and checks the gate, the home content
 * and the login detour. AppLinksTest starts the activity itself so it can pass launch intents,
 * then delivers further intents to the running activity. Both chain the stub rule outside the
 * compose rule, and they read the container's agreement gate, session store and engagement
 * controller to check the outcomes.
 */
package com.synotec.luociyuan.mall.app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.LuociyuanApplication
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.stub.StubPush
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.deliverNewIntent
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A getter, so each read gets the container of the Application that is running the current test.
 */
private val container get() = ApplicationProvider.getApplicationContext<LuociyuanApplication>().container

/** The app starts from MainActivity through its Application, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val stub = StubRule()
    private val app = createAndroidComposeRule<MainActivity>()

    /**
     * The stub is the outer rule, so the backend is up before the activity launches and is torn
     * down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app)

    @Test
    fun acceptingTheAgreementShowsTheStubsHome() {
        // The agreement link opens its page in the app's reader, which closes back onto the gate.
        app.tap("《用户协议》")
        // A recursive depth-first search that returns the first WebView anywhere under the given
        // view.
        fun webView(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
        // The reader opens as a dialog, so the test waits until the newest dialog's decor view
        // holds a WebView.
        app.waitUntil(15_000) { ShadowDialog.getLatestDialog()?.window?.decorView?.let(::webView) != null }
        val reader = ShadowDialog.getLatestDialog()
        assertEquals("https://mall.example/agreement/user_agreement", shadowOf(webView(reader.window!!.decorView)).lastLoadedUrl)
        // Picks the last node with this description, because other nodes in the tree can carry the
        // same description.
        app.onAllNodesWithContentDescription("返回").onLast().performClick()
        app.waitUntil(15_000) { !reader.isShowing }
        app.acceptAgreement()
        // The home screen counts as loaded once it shows the first tenant's alias, the first
        // category and the first article in category 9.
        app.waitForText(stub.state.tenants.first().tenantAlias)
        app.waitForText(stub.state.categories.first().title)
        app.waitForText(stub.state.articles.first { it.category == 9 }.title)
        assertTrue(container.agreementGate.accepted)
        // The session keeps the first tenant's numeric id as a string.
        assertEquals(stub.state.tenants.first().id.toString(), container.sessionStore.tenantId)
    }

    @Test
    fun rejectingTheAgreementClosesTheApp() {
        app.tap("不同意")
        assertTrue(app.activity.isFinishing)
        assertFalse(container.agreementGate.accepted)
    }

    @Test
    fun aGatedTabSendsALoggedOutUserToLoginAndBack() {
        app.acceptAgreement()
        app.tap("仓库")
        app.waitForText("验证码登录")
        app.logInThroughTheApp(stub)
        // After login the app returns to the gated tab, which shows the product title of the
        // member's first holding.
        app.waitForText(stub.state.holdingsOf("13800000001").first().let { stub.state.productOfSku(it.skuId)!!.title })
    }
}

/** Links and push payloads the activity is started with. */
@RunWith(RobolectricTestRunner::class)
class AppLinksTest {
    private val stub = StubRule()
    /**
     * An empty rule, because each test launches MainActivity itself through ActivityScenario with
     * its own intent.
     */
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    private fun launch(intent: Intent): ActivityScenario<MainActivity> =
        ActivityScenario.launch(intent.setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java))

    @Test
    fun aProductDeepLinkOpensTheProduct() {
        val product = stub.state.products.first()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("luociyuan://product/${product.id}"))).use {
            compose.acceptAgreement()
            compose.waitForText(product.title)
            // A link that reaches the running app opens its target too.
            val other = stub.state.products[1]
            // A second link reaches the activity that is already running, not a new launch.
            it.onActivity { activity ->
                activity.deliverNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse("luociyuan://product/${other.id}")))
            }
            compose.waitForText(other.title)
        }
    }

    @Test
    fun aPushForThisDevicesBindingOpensItsTargetAndOneForAnotherOrAfterLogoutDoesNot() {
        val push = StubPush(stub.state)
        launch(Intent()).use { scenario ->
            fun deliver(intent: Intent) = scenario.onActivity { it.deliverNewIntent(intent) }
            // The push stub is connected before consent, so the binding is made only once the user
            // turns notifications on.
            push.connect(container.engagementController)
            compose.acceptAgreement()
            compose.logInThroughTheApp(stub)
            compose.tap("系统设置")
            compose.tap("消息通知与使用统计")
            compose.tap("同意并开启")
            // The stub's server thread writes the binding list, so the test reads it under the
            // same lock.
            compose.waitUntil(15_000) { synchronized(stub.state) { stub.state.pushBindings.singleOrNull()?.cid == push.clientId } }
            compose.tap("消息通知与使用统计")
            compose.waitForText("消息服务已连接")
            compose.tap("保持开启")
            // This payload names a different binding. The click is kept as pending, but it must
            // not open the browser prompt.
            deliver(push.intent("campaign_web", otherBinding = true))
            compose.waitForIdle()
            assertNotNull(container.engagementController.pendingClick.value)
            assertFalse(compose.shows("在浏览器打开"))
            deliver(push.intent("campaign_web"))
            compose.waitForText("在浏览器打开")
            // Built before logout, so it carries the binding that logout will revoke.
            val later = push.intent("campaign_web")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.tap("退出登录")
            compose.waitForText("登录 / 注册")
            compose.waitUntil(15_000) { synchronized(stub.state) { stub.state.pushBindings.isEmpty() } }
            // After logout no binding matches, so this click also stays pending and opens nothing.
            deliver(later)
            compose.waitForIdle()
            assertNotNull(container.engagementController.pendingClick.value)
            assertFalse(compose.shows("在浏览器打开"))
        }
    }
}
