/*
 * Declares Retrofit suspend endpoints that must be called from a coroutine. Each endpoint is a
 * POST that sends its request object as the body and wraps the reply in ApiEnvelope. Paged results
 * such as articles, feed items and products come back inside PageData. Categories and tenants come
 * back as plain lists.
 */
package com.synotec.luociyuan.mall.core.network

import com.synotec.luociyuan.mall.core.model.ArticleDto
import com.synotec.luociyuan.mall.core.model.CategoryDto
import com.synotec.luociyuan.mall.core.model.ProductDto
import com.synotec.luociyuan.mall.core.model.TenantDto
import com.synotec.luociyuan.mall.data.HomeFeedItem
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("app/article/list")
    suspend fun articleList(
        @Body request: ArticleListRequest,
    ): ApiEnvelope<PageData<ArticleDto>>

    @POST("app/mall/category/listTree")
    suspend fun categoryList(@Body request: CategoryListRequest): ApiEnvelope<List<CategoryDto>>

    @POST("app/home/feed/list")
    suspend fun homeFeed(@Body request: HomeFeedRequest): ApiEnvelope<PageData<HomeFeedItem>>

    /**
     * The default argument creates an empty HomeFloatWindowRequest, so callers can omit the body;
     * the reply carries one Boolean.
     */
    @POST("app/home/float-window/enabled")
    suspend fun homeFloatWindowEnabled(
        @Body request: HomeFloatWindowRequest = HomeFloatWindowRequest(),
    ): ApiEnvelope<Boolean>

    @POST("app/mall/spu/list")
    suspend fun productList(@Body request: ProductListRequest): ApiEnvelope<PageData<ProductDto>>

    @POST("app/tenant/list")
    suspend fun tenantList(@Body request: TenantListRequest): ApiEnvelope<List<TenantDto>>
}
