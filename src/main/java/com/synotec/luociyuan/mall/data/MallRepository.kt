/*
 * Fetches mall data from ApiService and assembles it into home and catalog results. Every load
 * first resolves the tenant through ensureTenant, which writes the chosen id into SessionStore.
 * Independent requests then run concurrently inside a coroutineScope, so one failing request
 * cancels the others and the error reaches the caller. Each response goes through requireData with
 * sessionStore::clearAuthentication as its callback. In loadHome, only the float-window flag is
 * allowed to fail quietly.
 */
package com.synotec.luociyuan.mall.data

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.TenantDto
import com.synotec.luociyuan.mall.core.model.ArticleDto
import com.synotec.luociyuan.mall.core.model.ProductDto
import com.synotec.luociyuan.mall.core.network.ApiService
import com.synotec.luociyuan.mall.core.network.ArticleListRequest
import com.synotec.luociyuan.mall.core.network.CategoryListRequest
import com.synotec.luociyuan.mall.core.network.HomeFeedRequest
import com.synotec.luociyuan.mall.core.network.HomeFloatWindowRequest
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.ProductListRequest
import com.synotec.luociyuan.mall.core.network.TenantListRequest
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.session.SessionStore
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Picks the tenant whose id equals the stored id after trimming, so a stored " 42" matches tenant
 * 42. Otherwise it takes the first tenant, and with an empty list it throws IllegalStateException
 * with the AppCopy text.
 */
fun selectTenant(
    tenants: List<TenantDto>,
    persistedTenantId: String,
): TenantDto {
    val normalizedPersistedTenantId = persistedTenantId.trim()
    return tenants.firstOrNull { tenant -> tenant.id.toString() == normalizedPersistedTenantId }
        ?: tenants.firstOrNull()
        ?: error(AppCopy.text("copy.common.data.text.001"))
}

class MallRepository(
    private val api: ApiService,
    private val sessionStore: SessionStore,
) : HomeDataSource {
    /**
     * The tenant is resolved first because the banner and shortcut queries need its id. The other
     * five requests then run in parallel.
     */
    override suspend fun loadHome(): HomeContent = coroutineScope {
        val tenant = ensureTenant()
        val topBanners = async { loadArticles(tenant.id, 10) }
        val shortcuts = async { loadArticles(tenant.id, 9) }
        val categories = async { api.categoryList(CategoryListRequest()).requireData(sessionStore::clearAuthentication) }
        // The default arguments ask for page 1 with no categoryId.
        val feed = async { loadHomeFeed() }
        // Any failure while fetching the flag falls back to false.
        val floatEnabled = async {
            runCatching {
                api.homeFloatWindowEnabled(HomeFloatWindowRequest())
                    .requireData(sessionStore::clearAuthentication)
            }.getOrDefault(false)
        }
        // feed.await() is called twice but returns the same completed result. feedTotal keeps its
        // default of 0.
        HomeContent(
            tenant = tenant,
            banners = topBanners.await(),
            shortcuts = shortcuts.await(),
            categories = categories.await(),
            feedItems = feed.await().list,
            feedPages = feed.await().pages,
            discountShippingEnabled = floatEnabled.await(),
        )
    }

    /**
     * A lighter home load that fetches only categories and the first feed page. Banners and
     * shortcuts are empty, the discount flag is false, and feedTotal is carried over.
     */
    override suspend fun loadMixedCatalog(): HomeContent = coroutineScope {
        val tenant = ensureTenant()
        val categories = async { api.categoryList(CategoryListRequest()).requireData(sessionStore::clearAuthentication) }
        val feed = async { loadHomeFeed() }
        val feedPage = feed.await()
        HomeContent(
            tenant = tenant,
            banners = emptyList(),
            shortcuts = emptyList(),
            categories = categories.await(),
            feedItems = feedPage.list,
            feedPages = feedPage.pages,
            discountShippingEnabled = false,
            feedTotal = feedPage.total,
        )
    }

    /**
     * Passes categoryId and page straight into HomeFeedRequest and leaves the other request fields
     * at their defaults.
     */
    override suspend fun loadHomeFeed(categoryId: Long?, page: Int): PageData<HomeFeedItem> =
        api.homeFeed(HomeFeedRequest(pageNum = page, categoryId = categoryId))
            .requireData(sessionStore::clearAuthentication)

    /**
     * ensureTenant runs first so the tenant id is stored; its return value is not used here. The
     * domain then picks the source: the feed filtered by kind, or the product list for MALL. Each
     * returns one page of up to 40 entries.
     */
    suspend fun loadCatalog(
        categoryId: Long? = null,
        orderBy: String = "new",
        domain: CatalogDomain = CatalogDomain.MALL,
    ): CatalogContent = coroutineScope {
        ensureTenant()
        // For example, BLIND_BOX with "sales" sends kind 3 and orderBy "saleCount".
        if (domain != CatalogDomain.MALL) {
            val categories = async { api.categoryList(CategoryListRequest()).requireData(sessionStore::clearAuthentication) }
            val feed = async {
                // An orderBy other than "new" or "sales" sends a null orderBy.
                api.homeFeed(
                    HomeFeedRequest(
                        pageNum = 1,
                        pageSize = 40,
                        categoryId = categoryId,
                        kind = domain.kind,
                        // The feed endpoint uses its own sort keys.
                        orderBy = when (orderBy) {
                            "new" -> "created"
                            "sales" -> "saleCount"
                            else -> null
                        },
                    ),
                ).requireData(sessionStore::clearAuthentication)
            }
            // products stays empty on this branch; the items come back in feedItems.
            CatalogContent(
                categories = categories.await(),
                products = emptyList(),
                feedItems = feed.await().list,
            )
        } else {
            // The product endpoint takes orderBy unchanged, so "new" and "sales" are not remapped
            // as on the feed branch.
            val categories = async { api.categoryList(CategoryListRequest()).requireData(sessionStore::clearAuthentication) }
            val products = async {
                loadProducts(
                    categoryId = categoryId,
                    orderBy = orderBy,
                    pageSize = 40,
                )
            }
            CatalogContent(
                categories = categories.await(),
                products = products.await(),
            )
        }
    }

    /**
     * Lists tenants under parent "27", picks one with selectTenant and writes its id back. A
     * stored id that is missing from the list is therefore replaced by the first tenant's id.
     */
    suspend fun ensureTenant(): TenantDto {
        val tenants = api.tenantList(TenantListRequest(tenantParentId = "27"))
            .requireData(sessionStore::clearAuthentication)
        val tenant = selectTenant(tenants, sessionStore.tenantId)
        sessionStore.tenantId = tenant.id.toString()
        return tenant
    }

    /**
     * Uses the same parent "27" as ensureTenant and returns only the page's list, dropping its
     * paging info.
     */
    private suspend fun loadArticles(tenantId: Long, category: Int): List<ArticleDto> =
        api.articleList(ArticleListRequest("27", tenantId, category))
            .requireData(sessionStore::clearAuthentication)
            .list

    /**
     * Returns only the page's list, so paging totals are dropped.
     */
    private suspend fun loadProducts(
        isPreSale: Int? = null,
        categoryId: Long? = null,
        orderBy: String = "new",
        pageSize: Int,
    ): List<ProductDto> =
        api.productList(
            ProductListRequest(
                isPreSale = isPreSale,
                pageSize = pageSize,
                orderBy = orderBy,
                categoryId = categoryId,
            ),
        ).requireData(sessionStore::clearAuthentication).list
}
