/*
 * Checks that the repositories reach the stub backend set up by StubRule through Retrofit clients
 * built over one SessionStore. The first test loads the tenant and home feed, then a category
 * page, and checks the page sizes against the home feed's page count. The second test sends a
 * member request with a tenant but no token and expects it to fail. The same session object is
 * passed to the client and the repository, so values a repository writes to the session can be
 * read straight back from it.
 */
package com.synotec.luociyuan.mall.core

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.ApiService
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.support.StubRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StubBackendTest {
    @get:Rule
    val stub = StubRule()

    /**
     * The session wraps the Robolectric application context and is shared by every client and
     * repository built in this class.
     */
    private val session = SessionStore(ApplicationProvider.getApplicationContext())

    @Test
    fun mallRepositoryLoadsTheTenantAndHomeFeedFromTheStubThroughTheSetting() = runBlocking {
        val repository = MallRepository(ApiClient.createRetrofit(session).create(ApiService::class.java), session)
        val home = repository.loadHome()
        assertEquals(stub.state.tenants.first().id, home.tenant.id)
        // loadHome records the loaded tenant in the session as a decimal string.
        assertEquals(home.tenant.id.toString(), session.tenantId)
        assertTrue(home.feedItems.isNotEmpty())
        assertTrue(home.feedTotal == 0L && home.feedPages > 0)
        val category = home.categories.first().id
        val page = repository.loadHomeFeed(category, 1)
        // The page total can be at most the items already on the home feed plus 20 for each
        // remaining page. For example, 5 items over 3 pages allow at most 5 + 2 × 20 = 45.
        assertTrue(page.total <= home.feedItems.size + (home.feedPages - 1) * 20L)
        // A first page holds 20 items, or the whole total when that is smaller; a total of 7 gives
        // 7 items.
        assertTrue(page.list.size.toLong() == minOf(20L, page.total))
    }

    @Test
    fun aMemberPathWithoutATokenIsTheAppsUnauthorizedCase() = runBlocking {
        // A tenant is set but no token is saved, so the member request goes out without
        // authentication.
        session.tenantId = "28"
        val error = assertThrows(ApiException::class.java) {
            runBlocking { AccountRepository.create(session).loadProfile(1001L) }
        }
        // The stub answers with 403, the status field of ApiException carries it, and the session
        // stays unauthenticated.
        assertEquals(403, error.status)
        assertFalse(session.isAuthenticated)
    }
}
