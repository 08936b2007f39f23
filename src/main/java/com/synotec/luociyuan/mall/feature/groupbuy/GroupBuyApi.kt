/*
 * Declares the group-buy HTTP endpoints as Retrofit suspend functions. Each one sends its request
 * object as the POST body and returns the decoded reply wrapped in ApiEnvelope. Prepay and
 * continue-pay both yield a PrepayDto, so payment handling can treat them alike.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto
import retrofit2.http.Body
import retrofit2.http.POST

interface GroupBuyApi {
    @POST("gms/group/buy/list")
    suspend fun activities(@Body request: GroupBuyListRequest): ApiEnvelope<PageData<GroupBuyActivityBriefDto>>

    @POST("gms/group/buy/detail")
    suspend fun activityDetail(@Body request: GroupBuyDetailRequest): ApiEnvelope<GroupBuyActivityDetailDto>

    /**
     * The path comes from a compile-time constant, which Kotlin requires for any annotation
     * argument.
     */
    @POST(COUPON_AVAILABLE_PATH)
    suspend fun groupBuyCoupons(@Body request: GroupBuyCouponAvailableRequest): ApiEnvelope<List<CommerceCouponDto>>

    @POST("gms/group/buy/order/prepay")
    suspend fun prepay(@Body request: GroupBuyPrepayRequest): ApiEnvelope<PrepayDto>

    /**
     * This call takes a GroupBuyContinuePayRequest, which carries only an id and the nativeApp
     * flag.
     */
    @POST("gms/group/buy/order/continue/pay")
    suspend fun continuePay(@Body request: GroupBuyContinuePayRequest): ApiEnvelope<PrepayDto>
}

/**
 * It is private, so it is visible only inside this file.
 */
private const val COUPON_AVAILABLE_PATH = "gms/group/buy/order/coupon/available"
