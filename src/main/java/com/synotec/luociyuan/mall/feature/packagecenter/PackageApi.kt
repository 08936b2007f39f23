/*
 * Retrofit service for the package center: each suspend method POSTs its request object as the
 * body to a relative path and returns the reply wrapped in ApiEnvelope. One
 * PackageExpressFeeRequest drives both the available-coupon and express-fee calls, and
 * PackageOrderDetailRequest serves both detail and cancel. List endpoints return PageData pages,
 * while cancel and receive return an untyped ApiEnvelope<Any>.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.model.commerce.MemberBalanceDto
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto
import retrofit2.http.Body
import retrofit2.http.POST

interface PackageApi {
    @POST("app/std/package/list")
    suspend fun packageList(@Body request: PackageListRequest): ApiEnvelope<PageData<PackageItemDto>>

    @POST("app/std/package/prepay")
    suspend fun prepay(@Body request: PackagePrepayRequest): ApiEnvelope<PrepayDto>

    @POST("app/std/package/coupon/available")
    suspend fun coupons(@Body request: PackageExpressFeeRequest): ApiEnvelope<List<PackageCouponDto>>

    @POST("app/std/package/express/fee")
    suspend fun expressFee(@Body request: PackageExpressFeeRequest): ApiEnvelope<ExpressFeeDto>

    @POST("app/std/package/order/list")
    suspend fun orderList(@Body request: PackageOrderListRequest): ApiEnvelope<PageData<PackageOrderSummaryDto>>

    @POST("app/std/package/order/detail")
    suspend fun orderDetail(@Body request: PackageOrderDetailRequest): ApiEnvelope<PackageOrderDetailDto>

    @POST("app/std/package/order/cancel")
    suspend fun cancel(@Body request: PackageOrderDetailRequest): ApiEnvelope<Any>

    @POST("app/std/package/order/receive")
    suspend fun receive(@Body request: PackageOrderReceiveRequest): ApiEnvelope<Any>

    /**
     * Address lookup sits under the member path, not the package path, but shares this service.
     */
    @POST("app/member/address/list")
    suspend fun addressList(@Body request: AddressListRequest): ApiEnvelope<List<com.synotec.luociyuan.mall.feature.packagecenter.MemberAddressDto>>

    /**
     * With no argument, an empty map is sent as the body.
     */
    @POST("app/member/balance")
    suspend fun balance(@Body request: Map<String, String> = emptyMap()): ApiEnvelope<MemberBalanceDto>
}
