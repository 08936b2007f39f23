package com.synotec.luociyuan.mall.core

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.consent.ConsentController
import com.synotec.luociyuan.mall.core.consent.ReconsentOutcome
import com.synotec.luociyuan.mall.core.consent.loginDocumentTypes
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.copy.CopyCatalog
import com.synotec.luociyuan.mall.core.copy.CopyController
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.engagement.EngagementController
import com.synotec.luociyuan.mall.core.engagement.PushPayload
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.core.track.TrackReporter
import com.synotec.luociyuan.mall.core.update.AppUpdateController
import com.synotec.luociyuan.mall.stub.ConsentDoc
import com.synotec.luociyuan.mall.stub.PushBinding
import com.synotec.luociyuan.mall.stub.VersionInfo
import com.synotec.luociyuan.mall.support.StubRule
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

// The controllers MainActivity and AppContainer start, each against the stub where it calls the network.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartupControllersTest {
    @get:Rule
    val stub = StubRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val session = SessionStore(context)

    @Before
    fun isolate() {
        // Tests before this one in the JVM leave a container's base URL process-wide.
        ApiClient.activeBaseUrlProvider = { ApiClient.baseUrlOverride!! }
    }

    @After
    fun reset() {
        AppCopy.replace(emptyMap())
        AppAnalytics.sink = null
        ApiClient.apiActivityListener = null
    }

    private fun pointAt(baseUrl: String) = System.setProperty("luociyuan.api.baseUrl", baseUrl)

    private fun signIn(mobile: String = "13800000001") =
        session.saveAuthentication(stub.state.tokenFor(mobile), stub.state.member(mobile)!!.id, "28")

    /** The controllers resume on the main looper: run it until the condition holds. */
    private fun until(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }

    /** Flushes off the main thread, which a record's own flush may still need to finish. */
    private fun flush(consent: ConsentController) = CoroutineScope(Dispatchers.IO).launch { consent.flush() }.let { job -> until { job.isCompleted } }

    @Test
    fun loginDocumentsCountOnlyAsTheFourServedWithMatchingHashes() = runBlocking {
        val consent = ConsentController(context, session)
        val documents = consent.loadDocuments()
        assertEquals(loginDocumentTypes.toSet(), documents.map { it.documentType }.toSet())
        assertNotNull(consent.lastConsentToken)
        // A document whose text no longer matches its hash is neither recorded nor remembered.
        signIn()
        consent.recordLogin(documents.map { if (it.documentType == "refund_policy") it.copy(content = it.content + "。") else it })
        assertEquals(ReconsentOutcome.Skipped, consent.checkReconsent())
        // Three documents served: the list is refused, so login stays closed.
        (stub.state.consentDocuments as MutableList<ConsentDoc>).removeAt(3)
        assertTrue(consent.loadDocuments().isEmpty())
        assertTrue(stub.state.consentRecords.isEmpty())
    }

    @Test
    fun consentRecordWaitsAfterAFailedSendIsRetriedOnceAndChangedDocumentsForceRelogin() {
        signIn()
        val consent = ConsentController(context, session)
        val documents = runBlocking { consent.loadDocuments() }
        val outbox = context.getSharedPreferences("consent_outbox_v1", Context.MODE_PRIVATE)
        pointAt("http://127.0.0.1:1/")
        consent.recordLogin(documents)
        until { outbox.getString("queue", "").orEmpty().contains("\"lastStatus\":0") }
        // Back online, but the failed record waits five minutes before it is sent again.
        pointAt(stub.server.baseUrl)
        flush(consent)
        assertTrue(stub.state.consentRecords.isEmpty())
        // Five minutes pass (the outbox keeps its schedule in wall-clock time): it is sent, once.
        val queue = outbox.getString("queue", null)!!
        outbox.edit().putString("queue", queue.replace(Regex("\"nextAttemptAt\":\\d+"), "\"nextAttemptAt\":0")).commit()
        flush(consent)
        flush(consent)
        assertEquals(loginDocumentTypes.size, (stub.state.consentRecords.single().body["documents"] as List<*>).size)
        assertEquals("[]", outbox.getString("queue", null))

        assertEquals(ReconsentOutcome.NotNeeded, runBlocking { consent.checkReconsent() })
        val docs = stub.state.consentDocuments as MutableList<ConsentDoc>
        docs[0] = docs[0].let { ConsentDoc(it.documentType, "2025.02", it.title, it.content + "（修订）", it.contentType) }
        assertEquals(ReconsentOutcome.MustRelogin, runBlocking { consent.checkReconsent() })
    }

    @Test
    fun copyControllerAppliesTheServersTextsPerTenantAndRestoresThemFromItsCache() = runBlocking {
        val key = "copy.home.text.003"
        val catalogText = CopyCatalog.entries.getValue(key).source
        stub.state.copyTexts["copy.home.text.004"] = "分享{unknown}"
        val controller = CopyController(context)
        assertEquals(catalogText, AppCopy.text(key))
        suspend fun await(text: String) = withTimeout(10_000) { while (AppCopy.text(key) != text) delay(20) }
        val running = launch { controller.runForeground() }
        await("分享洛次元")
        // A text that does not fit its definition is refused; the catalog text stays.
        assertEquals(CopyCatalog.entries.getValue("copy.home.text.004").source, AppCopy.text("copy.home.text.004"))
        // Another tenant has its own cache: the catalog text shows until its own fetch lands.
        session.tenantId = "29"
        assertEquals(catalogText, AppCopy.text(key))
        await("分享洛次元")
        running.cancel()
        // A restart shows the cached texts at once, before any fetch.
        AppCopy.replace(emptyMap())
        pointAt("http://127.0.0.1:1/")
        CopyController(context)
        assertEquals("分享洛次元", AppCopy.text(key))
    }

    @Test
    fun theUpdateDialogShowsOnlyForANewerCompatibleBuildAndStaysWhenMandatory() {
        val update = AppUpdateController(context, session)
        val state = { update.state.value }
        fun check(manual: Boolean, version: VersionInfo) {
            stub.state.version = version
            ShadowSystemClock.advanceBy(Duration.ofMinutes(6)) // past the automatic check's interval
            update.checkVersion(manual)
            until { !state().checking }
        }
        // The installed build is 11: the same build offers nothing; only a manual check says so.
        check(false, VersionInfo(latestVersion = "1.0.1", latestBuild = 11, minOsVersion = 8))
        assertTrue(state().policy == null && !state().visible && state().message == null)
        check(true, VersionInfo(latestVersion = "1.0.1", latestBuild = 11, minOsVersion = 8))
        assertEquals(AppCopy.text("copy.update.latest"), state().message)
        // A newer build shows the dialog; once dismissed, automatic checks of that build keep it closed.
        val newer = VersionInfo(latestVersion = "1.0.2", latestBuild = 12, minSupportedBuild = 10, minOsVersion = 8)
        check(false, newer)
        assertTrue(state().visible && state().policy?.latestBuild == 12L)
        update.dismiss()
        check(false, newer)
        assertFalse(state().visible)
        // Forced and below the minimum build: mandatory, so dismissing does not close it.
        check(false, VersionInfo(latestVersion = "1.0.3", latestBuild = 13, minSupportedBuild = 12, forceUpdate = true, minOsVersion = 8))
        update.dismiss()
        assertTrue(state().visible && state().policy?.latestBuild == 13L)
        // A build the system is too old for is not offered; a manual check gives the server's reason.
        check(true, VersionInfo(latestVersion = "1.0.3", latestBuild = 13, minOsVersion = 99))
        assertTrue(state().policy == null && !state().visible)
        assertTrue(state().message!!.contains("99"))
    }

    @Test
    fun onlyValidPushPayloadsBecomeTheClickAndNoneOpensWithoutADeviceBinding() {
        signIn()
        val engagement = EngagementController(context, session)
        engagement.setConsent(true)
        fun payload(id: String, type: String, route: String, extra: String = "", version: Int = 1) =
            """{"version":$version,"messageId":"$id","businessType":"$type","businessId":"b1","route":"$route","bindingId":"bind1","bindingVersion":3$extra}"""
        val campaign = ""","title":"活动","body":"新品上架","targetUrl":"https://a.shop.example/x""""
        listOf(
            null, "", "{oops",
            payload("m1", "exchange_request", "balance"),
            payload("m1", "refund_credited", "balance", version = 2),
            payload("m1", "campaign", "home", campaign),
            payload("m1", "campaign", "campaign_web", campaign.replace("a.shop.example", "evil.example")),
        ).forEach {
            engagement.handlePayload(it)
            assertNull(it, engagement.pendingClick.value)
        }
        engagement.handlePayload(payload("m1", "campaign", "campaign_web", campaign))
        val first = engagement.pendingClick.value!!
        engagement.handlePayload(payload("m2", "package_shipped", "package_order"))
        val second = engagement.pendingClick.value!!
        assertEquals("m2", second.messageId)
        // The app has no push SDK, so no client id or binding: even a consenting member's click is refused.
        assertFalse(engagement.canOpen(second))
        // Consuming a click that was replaced keeps the newer one; consuming that one tracks it.
        engagement.consumeClick(first)
        assertSame(second, engagement.pendingClick.value)
        engagement.consumeClick(second)
        assertNull(engagement.pendingClick.value)
        until { stub.state.trackEvents.any { it.body["eventType"] == "push_click" && (it.body["props"] as Map<*, *>)["message_id"] == "m2" } }
    }

    @Test
    fun theDeviceBindingDropsAReplyOvertakenByAWithdrawalAndIsRevokedOnLogout() {
        signIn()
        val engagement = EngagementController(context, session)
        fun held() = synchronized(stub.state) { stub.state.pushBindings.toList() }
        fun click(binding: PushBinding) = PushPayload(1, "m1", "refund_credited", "r1", "balance", binding.bindingId, binding.version)
        engagement.setConsent(true)
        assertEquals("消息服务待接通，商城可正常使用", engagement.state.value.status)
        engagement.onClientId("cid1")
        // The backend has bound the device, but its reply waits on the main looper while consent
        // is withdrawn: the withdrawal revokes the binding and the late reply is dropped.
        repeat(500) { if (held().isEmpty()) Thread.sleep(20) }
        val first = held().single()
        engagement.setConsent(false)
        until { held().isEmpty() }
        engagement.setConsent(true)
        until { engagement.state.value.status == "消息服务已连接" }
        val second = held().single()
        assertEquals("cid1", second.cid)
        assertFalse(engagement.canOpen(click(first)))
        assertTrue(engagement.canOpen(click(second)))
        // Logging out revokes it.
        session.clearAuthentication()
        until { held().isEmpty() }
        assertFalse(engagement.canOpen(click(second)))
    }

    @Test
    fun analyticsReachTheTrackEndpointOnlyAfterConsentAndFailedSendsAreQueued() {
        val engagement = EngagementController(context, session)
        engagement.maybePromptConsentOnExchange()
        assertTrue(engagement.state.value.showConsent)
        AppAnalytics.track("search", mapOf("screen" to "home"))
        engagement.setConsent(false)
        AppAnalytics.track("search", mapOf("screen" to "home"))
        // Answered: entering the exchange does not ask again.
        engagement.maybePromptConsentOnExchange()
        assertFalse(engagement.state.value.showConsent)
        engagement.setConsent(true)
        AppAnalytics.track("no_such_event")
        AppAnalytics.track("product_view", mapOf("product_id" to 42, "product_type" to "std", "mobile" to "13800000001"))
        until { stub.state.trackEvents.isNotEmpty() }
        val body = stub.state.trackEvents.single().body
        assertEquals("product_view", body["eventType"])
        assertEquals(42L, (body["targetId"] as Number).toLong())
        assertEquals(mapOf("product_type" to "std"), body["props"])
        // Offline: the failed send is queued and goes out when the network is back.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { offline ->
            offline.soTimeout = 10_000
            pointAt("http://127.0.0.1:${offline.localPort}/")
            AppAnalytics.track("page_view", mapOf("screen" to "cart"))
            offline.accept().close()
        }
        pointAt(stub.server.baseUrl)
        until {
            TrackReporter.flushQueue()
            stub.state.trackEvents.any { it.body["eventType"] == "page_view" }
        }
    }
}
