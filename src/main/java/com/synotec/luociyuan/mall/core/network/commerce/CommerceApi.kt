/*
 * Retrofit interface for the mall's product, cart, favorite, balance and order endpoints, all sent
 * as POST with a JSON body. Each suspend function turns its request object into the body and
 * returns the reply inside ApiEnvelope, with paged lists also wrapped in PageData. Cart changes
 * and the favorite toggle return ApiEnvelope<Any?>, which leaves their payload untyped. Endpoints
 * that need no input, such as the cart list and the balance, still post a body, through default
 * arguments.
 */
package com.synotec.luociyuan.mall.core.network.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.model.commerce.MemberBalanceDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderPrepayDto
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.orders.AggregateOrderDto
import com.synotec.luociyuan.mall.feature.orders.AggregateOrderListRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface CommerceApi {
    @POST("app/mall/spu/list")
    suspend fun productList(
        @Body request: CommerceProductListRequest,
    ): ApiEnvelope<PageData<CommerceProductDto>>

    @POST("app/mall/spu/detail")
    suspend fun productDetail(
        @Body request: ProductDetailRequest,
    ): ApiEnvelope<CommerceProductDto>

    /**
     * The default EmptyBody lets callers pass no argument while this POST still sends a body.
     */
    @POST("app/mall/cart/list")
    suspend fun cartList(
        @Body request: EmptyBody = EmptyBody(),
    ): ApiEnvelope<List<CartItemDto>>

    @POST("app/mall/cart/add")
    suspend fun cartAdd(
        @Body request: CartAddRequest,
    ): ApiEnvelope<Any?>

    @POST("app/mall/cart/updateSkuNum")
    suspend fun cartSetQuantity(
        @Body request: CartQuantityRequest,
    ): ApiEnvelope<Any?>

    @POST("app/mall/cart/updateSkuIsCheck")
    suspend fun cartSetChecked(
        @Body request: CartCheckedRequest,
    ): ApiEnvelope<Any?>

    @POST("app/mall/cart/remove")
    suspend fun cartRemove(
        @Body request: CartRemoveRequest,
    ): ApiEnvelope<Any?>

    /**
     * The default request sends mode 1, so callers that pass nothing all get the same listing.
     */
    @POST("app/spu/follow/list")
    suspend fun favoriteList(
        @Body request: FollowListRequest = FollowListRequest(),
    ): ApiEnvelope<List<CommerceProductDto>>

    @POST("app/member/balance")
    suspend fun memberBalance(
        @Body request: EmptyBody = EmptyBody(),
    ): ApiEnvelope<MemberBalanceDto>

    /**
     * The request holds only spuId and mode, with no add-or-remove flag, so the same call serves
     * both directions.
     */
    @POST("app/spu/follow/linkAndUnlike")
    suspend fun toggleFavorite(
        @Body request: FollowMutationRequest,
    ): ApiEnvelope<Any?>

    @POST("app/std/order/list")
    suspend fun orderList(
        @Body request: StandardOrderListRequest,
    ): ApiEnvelope<PageData<StandardOrderDto>>

    /**
     * Unlike orderList, this call takes its request and result types from the feature.orders
     * package, not from this network package.
     */
    @POST("app/std/order/aggregate/list")
    suspend fun aggregateOrderList(
        @Body request: AggregateOrderListRequest,
    ): ApiEnvelope<PageData<AggregateOrderDto>>

    /**
     * Both prepay and continue pay return StandardOrderPrepayDto, so callers handle a new payment
     * and a resumed payment with one result type.
     */
    @POST("app/std/order/prepay")
    suspend fun orderPrepay(
        @Body request: StandardOrderPrepayRequest,
    ): ApiEnvelope<StandardOrderPrepayDto>

    @POST("app/std/order/continue/pay")
    suspend fun orderContinuePay(
        @Body request: StandardOrderContinuePayRequest,
    ): ApiEnvelope<StandardOrderPrepayDto>

    @POST("app/std/order/coupon/available")
    suspend fun availableOrderCoupons(
        @Body request: StandardOrderCouponRequest,
    ): ApiEnvelope<List<CommerceCouponDto>>
}
