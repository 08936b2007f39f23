/*
 * Builds AppBootstrapViewModel the way the app joins its mall and common repositories and its
 * route controller, then checks what it resolves at start-up. It first settles the tenant id
 * stored in SessionStore and then the metadata for that tenant. One test runs against the StubRule
 * backend. The other points the client at a local port with nothing listening, so every call fails
 * and the view model ends without a tenant.
 */
package com.synotec.luociyuan.mall.feature.bootstrap

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiService
import com.synotec.luociyuan.mall.core.network.common.CommonApi
import com.synotec.luociyuan.mall.core.route.ClientRouteController
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.data.common.CommonRepository
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BootstrapTest {
    @get:Rule
    val stub = StubRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val session = SessionStore(context)

    /** As AppContainer joins them, against [baseUrl] (the stub unless given). */
    private fun bootstrap(baseUrl: String? = null): AppBootstrapViewModel {
        val moshi = ApiClient.createMoshi()
        // With no URL the default client is used; a given URL is supplied as the active base
        // through activeBaseUrl.
        val retrofit = if (baseUrl == null) ApiClient.createRetrofit(session, moshi)
        else ApiClient.createRetrofit(session, moshi, activeBaseUrl = { baseUrl })
        return AppBootstrapViewModel(
            MallRepository(retrofit.create(ApiService::class.java), session),
            CommonRepository(retrofit.create(CommonApi::class.java), session, moshi),
            ClientRouteController.create(context = context, onEnvironmentChanged = session::clearAuthentication),
        )
    }

    @Test
    fun tenantResolvedThenMetadataLoaded() {
        // A stored tenant that no longer exists falls back to the first one.
        session.tenantId = "99"
        // isLoading false means both the tenant step and the metadata step have finished.
        val ready = bootstrap().state.await { !it.isLoading }
        assertTrue(ready.tenantReady)
        assertNull(ready.warning)
        // The unknown id 99 is replaced by 28, the first tenant.
        assertEquals("28", session.tenantId)
        assertEquals(listOf("首页", "分类", "置换", "仓库", "我的"), ready.footerItems.map { it.title })
        assertEquals("© 2025 洛次元 版权所有", ready.copyright)
        // The share image URL carries the resolved tenant 28.
        assertTrue(ready.defaultShareImageUrl!!.endsWith("?tenant=28"))
        assertEquals(listOf("北京市", "上海市", "广东省", "新疆维吾尔自治区", "香港特别行政区"), ready.areaTree.map { it.area.name })
        // The area tree nests three levels: the first province has a single child, and that child
        // has a single child of its own.
        assertEquals("朝阳区", ready.areaTree.first().children.single().children.single().area.name)
        assertTrue(ready.publicOrderEntryEnabled)
        assertTrue(ready.catalogDomainTabsEnabled)

        // A stored tenant that exists is kept.
        session.tenantId = "29"
        bootstrap().state.await { !it.isLoading }
        assertEquals("29", session.tenantId)
    }

    @Test
    fun noTenantMeansNoMetadataAndAWarning() {
        // Binding port 0 picks a free port; the socket is closed when use returns, so nothing is
        // listening on that port afterwards.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val failed = bootstrap("http://127.0.0.1:$closedPort/").state.await { !it.isLoading }
        assertFalse(failed.tenantReady)
        assertNull(failed.metadata)
        // startsWith allows extra text after the copy string in the warning.
        assertTrue(failed.warning!!.startsWith(AppCopy.text("copy.common.network.feedback.003")))
    }
}
