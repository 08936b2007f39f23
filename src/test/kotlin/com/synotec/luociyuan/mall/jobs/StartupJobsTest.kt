package com.synotec.luociyuan.mall.jobs

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.LuociyuanApplication
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.copy.CopyCatalog
import com.synotec.luociyuan.mall.stub.StubServer
import com.synotec.luociyuan.mall.stub.VersionInfo
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.waitForText
import com.tencent.bugly.crashreport.CrashReport
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast

private const val WEB_PAGE = "https://a.shop.example/spring"

/** Startup, gates, background controllers and the app-wide helpers (jobs 2-10, 16-19; jobs 1 and 20 are in AppStartTest), run as a user runs the app. */
@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {
    // Two more home shortcuts: an https page and an h5 path to a plain-http page.
    private val stub = StubRule {
        StubServer.defaultSeed().replace(
            "\"articles\": [",
            """"articles": [
            {"id": 114, "category": 9, "title": "春季活动", "cover": "static/sc-web.png", "jumpUrl": "$WEB_PAGE", "sort": 4},
            {"id": 115, "category": 9, "title": "旧活动", "cover": "static/sc-old.png", "jumpUrl": "pages/h5/h5?url=http%3A%2F%2Fold.example%2F", "sort": 5},""",
        )
    }
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app)

    /** The server's copy stays in the process-wide AppCopy after the app closes. */
    @After
    fun resetCopy() = AppCopy.replace(emptyMap())

    private val application get() = ApplicationProvider.getApplicationContext<LuociyuanApplication>()

    private fun home() {
        app.acceptAgreement()
        app.waitForText(stub.state.tenants.first().tenantAlias)
    }

    private fun waitForDescription(text: String) =
        app.waitUntil(15_000) { app.onAllNodesWithContentDescription(text).fetchSemanticsNodes().isNotEmpty() }

    /** Time passes while the app stays in front (the controllers' intervals run out). */
    private fun later(minutes: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))
        app.waitForIdle()
    }

    private fun webView(): WebView {
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        app.waitUntil(15_000) { find(app.activity.window.decorView) != null }
        return find(app.activity.window.decorView)!!
    }

    /** The system back button. */
    private fun back() {
        app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }
        app.waitForIdle()
    }

    private fun nextStartedActivity(): Intent? = shadowOf(application).nextStartedActivity

    // Job 2: entering 置换 asks for push/analytics consent (wording served as copy); consenting asks
    // for the notification permission, and with notifications off the guide leads to the system switch.
    @Test
    fun consentIsAskedOnTheExchangeAndTheNotificationGuideOpensTheSystemSwitch() {
        shadowOf(application.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        home()
        app.tap("置换")
        app.waitForText("消息通知与使用统计")
        assertTrue(app.shows("未开启消息通知与使用统计"))
        app.tap("同意并开启")
        assertFalse(app.shows("消息通知与使用统计"))
        val request = shadowOf(app.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        app.waitForText("开启系统通知")
        app.tap("去开启")
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStartedActivity()?.action)
        assertFalse(app.shows("开启系统通知"))
    }

    // Job 3: a newer build shows the update dialog over the app; the stub's plain-http download is
    // refused before any download, and "later" closes the dialog for that build.
    @Test
    fun aNewerBuildShowsTheUpdateDialogWhoseHttpPackageIsRefused() {
        home()
        stub.state.version = VersionInfo(
            latestVersion = "1.0.2", latestBuild = 12, minSupportedBuild = 10, title = "发现新版本 1.0.2",
            releaseNotes = "1. 新增抽卡动画", minOsVersion = 8,
        )
        later(6)
        app.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        app.waitForText("发现新版本 1.0.2")
        assertTrue(app.shows("v1.0.2") && app.shows("1. 新增抽卡动画"))
        app.tap("立即更新")
        app.waitForText("更新包信息不完整，请重新检查或稍后重试")
        app.tap("稍后更新")
        assertFalse(app.shows("发现新版本 1.0.2"))
        later(6)
        app.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        app.waitForIdle()
        assertFalse(app.shows("发现新版本 1.0.2"))
    }

    // Job 4: the server's footer tabs rename and remap the bottom bar.
    @Test
    fun theServersFooterRemapsTheBottomBar() {
        home()
        app.waitForText("分类")
        assertFalse(app.shows("全部商品") || app.shows("置换中心") || app.shows("包裹中心"))
        app.tap("分类")
        app.waitForText("商城")
        assertTrue(app.shows("仓库") && app.shows("置换"))
    }

    // Job 5: the server's copy replaces the catalog's text on screen, and a change is picked up
    // at the next refresh while the app stays in front.
    @Test
    fun theServersCopyShowsOnScreenAndIsRefreshed() {
        home()
        waitForDescription("分享洛次元")
        assertTrue(app.shows("客服"))
        synchronized(stub.state) { stub.state.copyTexts["copy.home.text.008"] = "在线客服" }
        later(5)
        app.waitForText("在线客服")
    }

    // Jobs 6 and 9 (one path: logging in): the login's consent is recorded with the four documents,
    // and the copy catalog is reported.
    @Test
    fun aLoginRecordsItsConsentAndReportsTheCopyCatalog() {
        home()
        app.logInThroughTheApp(stub)
        val member = stub.state.member("13800000001")!!
        app.waitUntil(15_000) { stub.state.consentRecords.isNotEmpty() && stub.state.catalogReports.isNotEmpty() }
        val record = stub.state.consentRecords.single()
        assertEquals(member.id, record.memberId)
        assertEquals(stub.state.consentDocuments.map { it.documentType }.toSet(),
            (record.body["documents"] as List<*>).map { (it as Map<*, *>)["documentType"] }.toSet())
        val report = stub.state.catalogReports.single()
        assertEquals(member.id, report["memberId"])
        assertEquals(CopyCatalog.entries.size, (report["entries"] as List<*>).size)
    }

    // Jobs 7 and 10 (one path: starting the app): this is not a debug build, so the stub's "test"
    // route is never fetched: the API stays on prod and no banner shows; Bugly has no app id, so
    // crash reporting never starts.
    @Test
    fun aReleaseStartPinsProdWithoutABannerAndLeavesCrashReportingOff() {
        home()
        assertEquals("prod", application.container.routeController.decision.value?.route)
        assertFalse(app.shows("测试环境"))
        app.tap("我的")
        app.waitForText("登录 / 注册", substring = true)
        assertFalse(app.shows("测试环境"))
        assertNull(CrashReport.getContext())
    }

    // Job 8: analytics reach app/track/event only once consent is given; what was tracked before
    // (app_start, the first page views) is dropped.
    @Test
    fun analyticsReachTheTrackEndpointOnlyAfterConsent() {
        home()
        // Events queued by earlier tests may reach this stub when the app starts; count only what follows.
        val earlier = stub.state.trackEvents.size
        app.tap("分类")
        app.tap("置换")
        app.tap("同意并开启")
        app.waitUntil(15_000) { stub.state.trackEvents.size > earlier }
        back()
        app.waitUntil(15_000) { stub.state.trackEvents.size >= earlier + 2 }
        val events = synchronized(stub.state) { stub.state.trackEvents.drop(earlier).map { it.body["eventType"] to (it.body["props"] as? Map<*, *>)?.get("screen") } }
        assertTrue(events.toString(), events.all { it.first == "page_view" } && events.none { it.second == "catalog" })
        assertTrue(events.toString(), events.any { it.second == "home" })
    }

    // Job 16: home's 客服 button opens the WeChat KF web page (no WeChat SDK is configured, so the
    // launcher picks the page over the QR dialog).
    @Test
    fun customerServiceOpensTheKfWebPage() {
        home()
        app.tap("客服")
        app.waitForText("联系客服")
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith("https://work.weixin.qq.com/kfid/"))
    }

    // Job 17: home's share opens the system share sheet with the storefront link and share image.
    @Test
    fun sharingTheStorefrontOpensTheShareSheet() {
        home()
        waitForDescription("分享洛次元")
        app.onAllNodesWithContentDescription("分享洛次元")[0].performClick()
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val lines = send.getStringExtra(Intent.EXTRA_TEXT)!!.lines()
        assertEquals(listOf("洛次元商城", "luociyuan://home"), lines.take(2))
        assertTrue(lines[2], lines[2].contains("share.png"))
    }

    // Job 18: an https shortcut opens the in-app web page, which refuses plain-http links and hands
    // the page to the browser; an h5 path to a plain-http page is refused before any page opens.
    @Test
    fun anHttpsShortcutOpensTheWebPageAndPlainHttpIsRefused() {
        home()
        app.tap("旧活动")
        assertEquals("入口参数无效或不在原生白名单中", ShadowToast.getTextOfLatestToast())
        app.tap("春季活动")
        app.waitForText("在浏览器打开")
        val web = webView()
        assertEquals(WEB_PAGE, shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(web, "http://a.shop.example/next"))
        @Suppress("DEPRECATION")
        assertFalse(client.shouldOverrideUrlLoading(web, "https://a.shop.example/next"))
        app.tap("在浏览器打开")
        val browser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to WEB_PAGE, browser.action to browser.dataString)
    }

    // Job 19: home shortcuts follow their mini-program paths: 盲盒 and 拼团 open their lists, and
    // 幸运转盘 opens its lottery after the login it needs.
    @Test
    fun homeShortcutsOpenTheirScreens() {
        home()
        app.tap("盲盒")
        app.waitForText(stub.state.blindBoxes.first().title)
        back()
        app.tap("拼团")
        app.waitForText(stub.state.groupBuys.first().title)
        back()
        app.tap("幸运转盘")
        app.waitForText("验证码登录")
        app.logInThroughTheApp(stub)
        app.waitForText(stub.state.lotteries.first().prizes.first().title)
    }
}
