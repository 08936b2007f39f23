/*
 * Declares the Retrofit endpoints for the blind-box feature: categories, activity browsing, draw
 * options and statistics, coupons, prepay, draw results, continuing payment and draw orders. Every
 * call is a suspend POST that sends a request object as the body and gets back an ApiEnvelope
 * wrapper. The order-number calls need an order number first, and prepay and continuePay both
 * return a PrepayDto.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.CategoryListRequest
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto
import retrofit2.http.Body
import retrofit2.http.POST

interface BlindBoxApi {
    /**
     * The default body sends parentId 0L, so callers can call categories() with no argument.
     */
    @POST("app/mall/category/listTree")
    suspend fun categories(@Body request: CategoryListRequest = CategoryListRequest(parentId = 0L)): ApiEnvelope<List<BlindBoxCategoryDto>>

    @POST("app/blind/box/activity/list")
    suspend fun activities(@Body request: BlindBoxActivityListRequest): ApiEnvelope<PageData<BlindBoxActivityDto>>

    @POST("app/blind/box/activity/detail")
    suspend fun activityDetail(@Body request: BlindBoxIdRequest): ApiEnvelope<BlindBoxActivityDto>

    @POST("app/blind/box/activity/draw/options")
    suspend fun drawOptions(@Body request: BlindBoxIdRequest): ApiEnvelope<BlindBoxDrawOptionsDto>

    @POST("app/blind/box/activity/draw/statistics")
    suspend fun statistics(@Body request: BlindBoxIdRequest): ApiEnvelope<BlindBoxStatisticsDto>

    @POST("app/blind/box/draw/coupon/available")
    suspend fun coupons(@Body request: BlindBoxCouponRequest): ApiEnvelope<List<BlindBoxCouponDto>>

    /**
     * Prepay for an activity and draw count, optionally with a coupon from coupons().
     */
    @POST("app/blind/box/draw/prepay")
    suspend fun prepay(@Body request: BlindBoxPrepayRequest): ApiEnvelope<PrepayDto>

    /**
     * The order number identifies the draw order whose result is fetched.
     */
    @POST("app/blind/box/draw/result")
    suspend fun drawResult(@Body request: BlindBoxOrderNoRequest): ApiEnvelope<BlindBoxDrawOrderDto>

    /**
     * Returns a fresh PrepayDto for an existing order, keyed by order number, instead of creating
     * a new one.
     */
    @POST("app/blind/box/draw/continue/pay")
    suspend fun continuePay(@Body request: BlindBoxOrderNoRequest): ApiEnvelope<PrepayDto>

    @POST("app/blind/box/draw/order/list")
    suspend fun orders(@Body request: BlindBoxOrderListRequest): ApiEnvelope<PageData<BlindBoxDrawOrderDto>>

    @POST("app/blind/box/draw/order/detail")
    suspend fun orderDetail(@Body request: BlindBoxOrderNoRequest): ApiEnvelope<BlindBoxDrawOrderDto>
}
