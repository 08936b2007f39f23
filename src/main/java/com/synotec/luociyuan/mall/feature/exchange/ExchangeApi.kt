/*
 * Declares the Retrofit service for the exchange market, member balance and card purchase
 * endpoints. Every method is a suspending POST whose request object is serialized as the JSON
 * body. Every response is wrapped in ApiEnvelope, so callers unwrap the envelope before they use
 * the payload. Most list endpoints take ExchangePageRequest and return PageData pages, while
 * action endpoints declare ApiEnvelope<Any> and leave the payload untyped.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.model.commerce.MemberBalanceDto
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import retrofit2.http.Body
import retrofit2.http.POST

interface ExchangeApi {
    /**
     * The market, my-listing, sent, received, order, card-order and hold lists all reuse
     * ExchangePageRequest, so they share the same paging fields.
     */
    @POST("app/exchange/market/list")
    suspend fun marketList(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeListingDto>>

    @POST("app/exchange/listing/detail")
    suspend fun listingDetail(@Body request: ExchangeListingDetailRequest): ApiEnvelope<ExchangeListingDto>

    /**
     * Unlike the other single-item calls, the payload here is a bare Boolean that carries the
     * verification outcome.
     */
    @POST("app/exchange/listing/password/verify")
    suspend fun verifyPassword(@Body request: ExchangePasswordRequest): ApiEnvelope<Boolean>

    @POST("app/exchange/request/apply")
    suspend fun applyRequest(@Body request: ExchangeRequestApplyRequest): ApiEnvelope<Any>

    @POST("app/exchange/listing/my")
    suspend fun myListings(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeListingDto>>

    @POST("app/exchange/request/my")
    suspend fun sentRequests(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeRequestDto>>

    @POST("app/exchange/request/received")
    suspend fun receivedRequests(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeRequestDto>>

    /**
     * Accept and reject share ExchangeRequestActionRequest, while cancel and withdraw take only an
     * ExchangeIdRequest.
     */
    @POST("app/exchange/request/accept")
    suspend fun acceptRequest(@Body request: ExchangeRequestActionRequest): ApiEnvelope<Any>

    @POST("app/exchange/request/reject")
    suspend fun rejectRequest(@Body request: ExchangeRequestActionRequest): ApiEnvelope<Any>

    @POST("app/exchange/request/cancel")
    suspend fun cancelRequest(@Body request: ExchangeIdRequest): ApiEnvelope<Any>

    @POST("app/exchange/order/my")
    suspend fun myOrders(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeOrderSummaryDto>>

    @POST("app/exchange/order/detail")
    suspend fun orderDetail(@Body request: ExchangeOrderDetailRequest): ApiEnvelope<ExchangeOrderDetailDto>

    /**
     * The default ExchangeEmptyRequest lets callers omit the argument while Retrofit still sends a
     * body object. cardProduct and myCards use the same default.
     */
    @POST("app/member/balance")
    suspend fun memberBalance(@Body request: ExchangeEmptyRequest = ExchangeEmptyRequest()): ApiEnvelope<MemberBalanceDto>

    @POST("app/exchange/card/product/detail")
    suspend fun cardProduct(@Body request: ExchangeEmptyRequest = ExchangeEmptyRequest()): ApiEnvelope<ExchangeCardProductDto>

    /**
     * ExchangeCardOrderRequest carries an orderNo string, the same field that this prepay result
     * exposes.
     */
    @POST("app/exchange/card/purchase/prepay")
    suspend fun cardPrepay(@Body request: ExchangeCardPrepayRequest): ApiEnvelope<ExchangeCardPrepayDto>

    @POST("app/exchange/card/purchase/order/list")
    suspend fun cardOrderList(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeCardPurchaseOrderDto>>

    @POST("app/exchange/card/purchase/order/detail")
    suspend fun cardOrderDetail(@Body request: ExchangeCardOrderRequest): ApiEnvelope<ExchangeCardPurchaseOrderDto>

    /**
     * Returns a plain List rather than a PageData page, so no paging request is sent.
     */
    @POST("app/exchange/card/my")
    suspend fun myCards(@Body request: ExchangeEmptyRequest = ExchangeEmptyRequest()): ApiEnvelope<List<MagicCardDto>>

    @POST("app/exchange/hold/list")
    suspend fun holdList(@Body request: ExchangePageRequest): ApiEnvelope<PageData<ExchangeHoldDto>>

    @POST("app/exchange/publish")
    suspend fun publish(@Body request: ExchangePublishRequest): ApiEnvelope<Any>

    @POST("app/exchange/deal")
    suspend fun deal(@Body request: ExchangeDealRequest): ApiEnvelope<Any>

    /**
     * Uses its own ExchangeWantGoodsRequest body but still returns a PageData page.
     */
    @POST("app/exchange/want/goods/list")
    suspend fun wantGoodsList(@Body request: ExchangeWantGoodsRequest): ApiEnvelope<PageData<ExchangeWantProductDto>>

    @POST("app/exchange/withdraw")
    suspend fun withdraw(@Body request: ExchangeIdRequest): ApiEnvelope<Any>
}
