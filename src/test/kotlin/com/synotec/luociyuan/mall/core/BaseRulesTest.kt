/*
 * Checks the core rules that need only a Context, each against fixed inputs: copy rendering and
 * server overrides, client route parsing and its session clearing, API envelope checks, and the
 * session store. AppCopy is a process-wide object, so each test ends by clearing its overrides.
 * Any clear-callback counters show exactly which outcomes trigger a session clear.
 */
package com.synotec.luociyuan.mall.core

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.copy.CopyCatalog
import com.synotec.luociyuan.mall.core.copy.CopyPolicy
import com.synotec.luociyuan.mall.core.copy.CopyResponse
import com.synotec.luociyuan.mall.core.copy.CopySnapshot
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.route.ClientRouteController
import com.synotec.luociyuan.mall.core.route.ClientRouteDecisions
import com.synotec.luociyuan.mall.core.route.ClientRouteStore
import com.synotec.luociyuan.mall.core.session.SessionStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The plain Application: these rules need a Context, not the app's container.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseRulesTest {
    /**
     * The full catalog; each server override is judged against its entry here.
     */
    private val definitions = CopyCatalog.entries

    /**
     * Builds a server copy response with the fixed fields. A not-modified reply is never a full
     * snapshot.
     */
    private fun response(texts: Map<String, Any>, revision: String = "r1", locale: String = "zh-CN", notModified: Boolean = false) =
        CopyResponse(1, locale, "android", revision, notModified, fullSnapshot = !notModified, texts = texts)

    /**
     * Resets the process-wide overrides so that texts accepted in one test cannot leak into the
     * next.
     */
    @After
    fun resetCopy() = AppCopy.replace(emptyMap())

    /**
     * With its variable supplied the placeholder is filled in. Without it, the raw catalog text
     * comes back. An unknown key throws instead of returning a blank.
     */
    @Test
    fun copyRendersPlaceholdersAndFallsBackWhenAVariableIsMissing() {
        val key = "copy.lottery.text.021"
        assertEquals("奖品码：A1", AppCopy.text(key, "value1" to "A1"))
        // Without its variable the template would keep a brace, so the catalog text comes back unrendered.
        assertEquals(definitions.getValue(key).source, AppCopy.text(key))
        assertThrows(NoSuchElementException::class.java) { AppCopy.text("copy.no.such.key") }
    }

    @Test
    fun serverOverridesAreAcceptedOnlyWhenTheyFitTheirDefinition() {
        // Only the entry whose placeholder matches its definition survives. Entries with an
        // unknown placeholder or garbled text are dropped. So are the 2001-character text, the
        // uncatalogued key and the numeric value.
        val snapshot = CopyPolicy.accept(
            response(
                mapOf(
                    "copy.lottery.text.021" to "兑换码 {value1}",
                    "copy.lottery.text.018" to "奖池 {unknown}",
                    "copy.lottery.text.019" to "å¥–å“",
                    "copy.lottery.text.020" to "x".repeat(2001),
                    "copy.not.in.catalog" to "无",
                    "copy.lottery.text.022" to 5,
                ),
            ),
            null,
            definitions,
        )
        assertEquals(mapOf("copy.lottery.text.021" to "兑换码 {value1}"), snapshot.texts)
        AppCopy.replace(snapshot.texts)
        assertEquals("兑换码 B2", AppCopy.text("copy.lottery.text.021", "value1" to "B2"))
        // Key 018's override was dropped, so it keeps its catalog text.
        assertEquals("奖品池", AppCopy.text("copy.lottery.text.018"))

        // A locale other than zh-CN is rejected outright.
        assertThrows(IllegalArgumentException::class.java) { CopyPolicy.accept(response(emptyMap(), locale = "en"), null, definitions) }
        // A not-modified reply for the cached revision r1 returns the cached snapshot unchanged.
        val kept = CopyPolicy.accept(response(emptyMap(), notModified = true), snapshot, definitions)
        assertEquals(snapshot, kept)
        // A not-modified reply that names revision r2 while the cache holds r1 is a contradiction,
        // so it throws.
        assertThrows(IllegalArgumentException::class.java) {
            CopyPolicy.accept(response(emptyMap(), revision = "r2", notModified = true), CopySnapshot("r1", emptyMap()), definitions)
        }
    }

    @Test
    fun clientRouteDecisionsAndEnvironmentChange() = runBlocking {
        val prod = "https://prod.example/"
        // The route name is trimmed and matched without regard to case, so " TEST " resolves to
        // the test route with its own base URL.
        assertEquals("https://gray.example/", ClientRouteDecisions.parse(JSONObject("""{"route":" TEST ","baseUrl":"https://gray.example/"}"""), prod)?.baseUrl)
        // A prod route ignores the base URL it was sent and uses prodBase.
        assertEquals(prod, ClientRouteDecisions.parse(JSONObject("""{"route":"prod","baseUrl":"https://x/"}"""), prod)?.baseUrl)
        // A base URL without a trailing slash is refused, as is the unknown route on the next
        // line.
        assertNull(ClientRouteDecisions.parse(JSONObject("""{"route":"test","baseUrl":"https://gray.example"}"""), prod))
        assertNull(ClientRouteDecisions.parse(JSONObject("""{"route":"canary"}"""), prod))
        assertEquals("2.3.10", ClientRouteDecisions.sanitizeVersion(" 2.3.10-beta"))

        var stored: String? = "prod"
        var cleared = 0
        val store = object : ClientRouteStore {
            override fun lastRoute() = stored
            override fun saveRoute(route: String) { stored = route }
        }
        // The stored route starts as prod, so resolving to test is a route change and clears the
        // session once.
        val controller = ClientRouteController(
            store, { cleared++ },
            fetch = { JSONObject("""{"route":"test","baseUrl":"http://gray.example/","grayNote":"灰度"}""") },
            prodBase = prod, debugBuild = true,
        )
        assertTrue(controller.resolve().isTest)
        assertEquals("http://gray.example/", controller.currentBaseUrl())
        assertEquals(1, cleared)
        // A failing fetch falls back to prod, and the route change back clears the session again.
        val failing = ClientRouteController(store, { cleared++ }, fetch = { error("down") }, prodBase = prod, debugBuild = true)
        assertEquals(prod, failing.resolve().baseUrl)
        assertEquals(2, cleared)
    }

    @Test
    fun envelopeChecks() {
        var cleared = 0
        // Only a 403 calls the clear callback, and it still throws with that status.
        val forbidden = assertThrows(ApiException::class.java) { ApiEnvelope<String>(status = 403, message = "登录失效").requireData { cleared++ } }
        assertEquals(1, cleared)
        assertEquals(403, forbidden.status)
        // A 500 throws with the server's message and log id but does not clear the session.
        val failed = assertThrows(ApiException::class.java) { ApiEnvelope<String>(logId = "L1", status = 500, message = "库存不足").requireData { cleared++ } }
        assertEquals("库存不足" to "L1", failed.message to failed.logId)
        // With no message, the exception carries the fallback network copy text.
        assertEquals(AppCopy.text("copy.common.network.fallback.003"), assertThrows(ApiException::class.java) { ApiEnvelope<String>(status = 500).requireSuccess { } }.message)
        // A 200 with no data fails requireData, while requireSuccess on the next line accepts it
        // without clearing.
        assertThrows(ApiException::class.java) { ApiEnvelope<String>(status = 200).requireData { } }
        ApiEnvelope<String>(status = 200).requireSuccess { cleared++ }
        assertEquals("ok", ApiEnvelope(status = 200, data = "ok").requireData { })
        // Still 1, so of all these envelopes only the 403 cleared the session.
        assertEquals(1, cleared)
    }

    @Test
    fun sessionStoreKeepsTheTenantAcrossLogoutAndRejectsBadCredentials() {
        val store = SessionStore(ApplicationProvider.getApplicationContext())
        var changes = 0
        store.authenticationChanged = { changes++ }
        // A valid save authenticates the session and fires the callback once.
        store.saveAuthentication("tok", 7L, "28")
        assertTrue(store.isAuthenticated)
        assertEquals(1, changes)
        // A blank token and a member id of 0 are both rejected, and the earlier credentials stay
        // as they were.
        assertThrows(IllegalArgumentException::class.java) { store.saveAuthentication(" ", 8L) }
        assertThrows(IllegalArgumentException::class.java) { store.saveAuthentication("t2", 0L) }
        assertEquals("tok" to 7L, store.token to store.memberId)
        store.clearAuthentication()
        assertFalse(store.isAuthenticated)
        assertNull(store.memberId)
        // Logout removes the token and member id but keeps the tenant, and it fires the callback a
        // second time.
        assertEquals("28", store.tenantId)
        assertEquals(2, changes)
    }
}
