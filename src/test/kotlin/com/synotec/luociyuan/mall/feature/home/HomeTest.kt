/*
 * Tests the home screen through HomeViewModel, which is built on MallRepository over a Retrofit
 * client and a SessionStore pointed at the stub backend. The rule seeds the stub with its default
 * data plus 16 extra products, so the mixed feed runs past one page. The test waits for the header
 * content to be Ready, then drives the feed's paging and category filter and reads each result
 * from the feed flow with await.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiService
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.HomeFeedItemType
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.stub.StubServer
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import com.synotec.luociyuan.mall.ui.common.Loadable
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeTest {
    /** The shipped seed plus 16 badges (category 31, sorted last), so the mixed feed runs to 25 items: two pages. */
    @get:Rule
    val stub = StubRule {
        // The default seed is parsed and extended in place; the string returned at the end becomes
        // this test's seed.
        val seed = JSONObject(StubServer.defaultSeed())
        val products = seed.getJSONArray("products")
        // 16 products with ids 2100..2115, each with one SKU (21000 + i) priced 900 with 5 in
        // stock, in category 31, sort 10 + i.
        repeat(16) { i ->
            val sku = JSONObject().put("id", 21000 + i).put("specsTitle", JSONArray().put("默认")).put("actualAmount", 900).put("stock", 5)
            products.put(JSONObject().put("id", 2100 + i).put("title", "徽章 $i").put("categoryId", 31).put("sort", 10 + i)
                .put("createdAt", "2024-06-01 00:00:00").put("skus", JSONArray().put(sku)))
        }
        seed.toString()
    }

    private val session = SessionStore(ApplicationProvider.getApplicationContext())

    @Test
    fun feedPagesAppendAndACategorySwitchStartsOver() {
        // The feed loads when the view model is created, with no call needed.
        val home = HomeViewModel(MallRepository(ApiClient.createRetrofit(session).create(ApiService::class.java), session))
        val content = (home.state.await { it is Loadable.Ready } as Loadable.Ready).value
        assertEquals(28L, content.tenant.id)
        assertEquals(listOf(101L, 102L), content.banners.map { it.id })
        assertEquals(listOf(111L, 112L, 113L), content.shortcuts.map { it.id })
        val first = home.feed.value
        // The first page holds 20 of the 25 feed items, so there are 2 pages.
        assertEquals(20, first.items.size)
        assertEquals(2, first.pages)

        home.loadMore()
        val second = home.feed.await { !it.loading && it.page == 2 }
        // Page 2 is appended: the first 20 items are unchanged.
        assertEquals(first.items, second.items.take(20))
        // The last 5 are the final badges, 2111..2115, making 25 in all.
        assertEquals((2111L..2115L).toList(), second.items.drop(20).map { it.id })
        // Past the last page nothing more is asked for.
        home.loadMore()
        // Past the last page loadMore starts no load.
        assertFalse(home.feed.value.loading)

        // Figures (1) and its sub-categories: two products and the pre-sale group buy; page 1 again.
        home.selectCategory(1L)
        // Waits for the category-1 result to finish loading with a page count set, so the previous
        // feed is not read.
        val figures = home.feed.await { it.categoryId == 1L && !it.loading && it.pages > 0 }
        assertEquals(1, figures.page)
        // Compared as a set of (id, type) pairs, so the order of the mixed items is not checked.
        assertEquals(
            setOf(2001L to HomeFeedItemType.PRODUCT, 2002L to HomeFeedItemType.PRODUCT, 5002L to HomeFeedItemType.GROUP_BUY),
            figures.items.map { it.id to it.type }.toSet(),
        )
        // Clearing the category brings back the unfiltered first page of 20.
        home.selectCategory(null)
        assertEquals(20, home.feed.await { it.categoryId == null && !it.loading && it.pages > 0 }.items.size)
    }
}
