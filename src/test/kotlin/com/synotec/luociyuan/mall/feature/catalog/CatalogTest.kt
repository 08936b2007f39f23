/*
 * Exercises CatalogViewModel's domain tabs against the stub catalog. The mall domain lists
 * products, while the blind-box and group-buy domains list feed items only. Tabs take effect only
 * after enableDomainTabs(true); the loaded helper waits for a Ready state and unwraps its
 * CatalogContent.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiService
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.CatalogContent
import com.synotec.luociyuan.mall.data.CatalogDomain
import com.synotec.luociyuan.mall.data.HomeFeedItemType
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import com.synotec.luociyuan.mall.ui.common.Loadable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogTest {
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())

    /**
     * The cast always succeeds because the await returns only once the state is Ready.
     */
    private fun CatalogViewModel.loaded(): CatalogContent = (state.await { it is Loadable.Ready } as Loadable.Ready).value

    @Test
    fun domainTabsSwitchBetweenProductsBlindBoxesAndGroupBuys() {
        val vm = CatalogViewModel(MallRepository(ApiClient.createRetrofit(session).create(ApiService::class.java), session))
        val mall = vm.loaded()
        // Newest first; blind-box-only goods are not in the mall.
        assertEquals(listOf(2002L, 2005L, 2001L, 2004L, 2003L), mall.products.map { it.id })
        assertTrue(mall.feedItems.isEmpty())
        // Tabs are off until metadata turns them on.
        vm.selectDomain(1)
        // selectDomain is ignored while the tabs are off, so the domain stays MALL.
        assertEquals(CatalogDomain.MALL, vm.getDomain())

        vm.enableDomainTabs(true)
        // Index 1 gives the blind-box feed and index 2 the group-buy feed, as the asserted ids and
        // types show.
        vm.selectDomain(1)
        val blind = vm.loaded()
        assertTrue(blind.products.isEmpty())
        assertEquals(setOf(4001L to HomeFeedItemType.BLIND_BOX, 4002L to HomeFeedItemType.BLIND_BOX), blind.feedItems.map { it.id to it.type }.toSet())
        vm.selectDomain(2)
        assertEquals(setOf(5001L, 5002L), vm.loaded().feedItems.map { it.id }.toSet())
        // The category stays across domains: figures hold only the pre-sale group buy.
        vm.selectCategory(1L)
        // Category 1 narrows the group buys from 5001 and 5002 down to 5002.
        assertEquals(listOf(5002L), vm.loaded().feedItems.map { it.id })

        // Turning the tabs off goes back to the whole mall.
        vm.enableDomainTabs(false)
        assertEquals(CatalogDomain.MALL, vm.getDomain())
        // The mall comes back with the same products, in the same order, as the first load.
        assertEquals(mall.products.map { it.id }, vm.loaded().products.map { it.id })
    }
}
