/*
 * Wraps ExchangeApi for the exchange feature: market and own listings, held items, publishing,
 * trade requests, deals, and magic card purchases. Every public call except verifyPassword checks
 * the session token through requireLogin before any network call. Each call then builds a request
 * DTO and hands the response to requireData or requireSuccess, together with
 * sessionStore::clearAuthentication. Write operations go through mutate, which checks login before
 * it invokes the supplied API lambda. The multi-page readers allHolds and latestReceived loop over
 * pages up to fixed caps and leave the decision to stop to shouldStopPage.
 */
package com.synotec.luociyuan.mall.feature.exchange

import android.util.Log
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.squareup.moshi.JsonDataException

class ExchangeRepository(
    private val api: ExchangeApi,
    private val sessionStore: SessionStore,
) : ExchangeSelectionDataSource, ExchangeMarketDataSource {
    /**
     * Picks the market endpoint only for ExchangeListMode.MARKET; every other mode reads the
     * caller's own listings. A blank keyword becomes null, but a non-blank one is sent untrimmed.
     */
    override suspend fun listings(
        mode: ExchangeListMode,
        page: Int,
        keyword: String?,
    ): PageData<ExchangeListingDto> {
        requireLogin()
        val request = ExchangePageRequest(
            pageNum = page,
            keyword = keyword?.ifBlank { null },
        )
        // Only JsonDataException is logged under TAG, and it is rethrown unchanged so callers
        // still see the parse failure. Other exceptions propagate without logging.
        val response = try {
            if (mode == ExchangeListMode.MARKET) api.marketList(request) else api.myListings(request)
        } catch (error: JsonDataException) {
            Log.w(TAG, "exchange list parse failed: ${error.message}")
            throw error
        }
        return requireData(response, sessionStore::clearAuthentication)
    }

    override suspend fun listingDetail(id: Long): ExchangeListingDto {
        requireLogin()
        return requireData(api.listingDetail(ExchangeListingDetailRequest(id)), sessionStore::clearAuthentication)
    }

    override suspend fun verifyPassword(listingId: Long, password: String): Boolean {
        // The password must be exactly six ASCII digits, so "12345" or "12a456" fails with
        // IllegalArgumentException before any request is sent.
        require(password.matches(Regex("\\d{6}"))) { AppCopy.text("copy.exchange.shared.text.027") }
        return requireData(
            api.verifyPassword(ExchangePasswordRequest(listingId = listingId, accessPassword = password)),
            sessionStore::clearAuthentication,
        )
    }

    override suspend fun holdPage(page: Int, keyword: String?): PageData<ExchangeHoldDto> {
        requireLogin()
        // Unlike listings, the keyword is trimmed first, so " abc " is sent as "abc" and "   " as
        // null. The page size is fixed at 20 here.
        val request = ExchangePageRequest(
            pageNum = page,
            pageSize = 20,
            keyword = keyword?.trim()?.ifBlank { null },
        )
        return requireData(api.holdList(request), sessionStore::clearAuthentication)
    }

    // Loads every hold page by page, skipping rows already seen by sub-order id.
    override suspend fun allHolds(): List<ExchangeHoldDto> {
        requireLogin()
        val collected = mutableListOf<ExchangeHoldDto>()
        val seen = mutableSetOf<Long>()
        var page = 1

        // The MAX_PAGES cap bounds the loop at 1,000 requests of 100 rows even if shouldStopPage
        // never stops it.
        while (page <= MAX_PAGES) {
            val response = requireData(
                api.holdList(ExchangePageRequest(pageNum = page, pageSize = HOLD_PAGE_SIZE)),
                sessionStore::clearAuthentication,
            )
            // seen.add returns false for a sub-order id that already appeared, so addedRows counts
            // only new rows. For example, a page of 100 rows with 3 repeats gives 97, and
            // shouldStopPage receives that count.
            val beforeSeen = seen.size
            response.list.forEach { item ->
                if (seen.add(item.subOrderId)) {
                    collected += item
                }
            }
            val addedRows = seen.size - beforeSeen
            if (
                shouldStopPage(
                    page,
                    HOLD_PAGE_SIZE,
                    response.list.size,
                    collected.size,
                    response.total,
                    response.pages,
                    addedRows,
                )
            ) {
                break
            }
            page += 1
        }

        return collected
    }

    override suspend fun wantGoods(page: Int, keyword: String?): PageData<ExchangeWantProductDto> {
        requireLogin()
        return requireData(
            api.wantGoodsList(ExchangeWantGoodsRequest(pageNum = page, keyword = keyword?.ifBlank { null })),
            sessionStore::clearAuthentication,
        )
    }

    override suspend fun publish(
        offers: List<ExchangeHoldDto>,
        wants: List<PublishWantRequest>,
        passwordEnabled: Boolean,
        allowMagicCard: Boolean,
    ): Long? {
        requireLogin()
        // The offer check runs before the wants and flag checks, so a bad offer selection is
        // reported first, as an IllegalStateException. The two require calls throw
        // IllegalArgumentException.
        val selectionError = validatePublishSelection(offers)
        if (selectionError != null) {
            throw IllegalStateException(selectionError.orEmpty())
        }
        require(wants.isNotEmpty()) { AppCopy.text("copy.exchange.shared.text.026") }
        // Allowing magic cards requires the password flag as well: allowMagicCard=true with
        // passwordEnabled=false is rejected. Both flags are sent as 1 or 0.
        require(!allowMagicCard || passwordEnabled) { AppCopy.text("copy.exchange.shared.text.020") }
        val response = api.publish(
            ExchangePublishRequest(
                offerSubOrderIds = offers.map(ExchangeHoldDto::subOrderId),
                wants = wants,
                allowMagicCard = if (allowMagicCard) 1 else 0,
                passwordEnabled = if (passwordEnabled) 1 else 0,
            ),
        )
        requireSuccess(response, sessionStore::clearAuthentication)
        // The event is tracked only after requireSuccess returns without throwing.
        AppAnalytics.track("exchange_publish")
        // The new listing id may come back as a bare number or inside a map. In a map, "listingId"
        // wins over "id", so {"id": 42} yields 42. A string, or a map with neither numeric key,
        // yields null.
        return when (val data = response.data) {
            is Number -> data.toLong()
            is Map<*, *> -> (data["listingId"] as? Number)?.toLong() ?: (data["id"] as? Number)?.toLong()
            else -> null
        }
    }

    override suspend fun withdraw(id: Long) = mutate { api.withdraw(ExchangeIdRequest(id)) }

    override suspend fun hasPendingRequests(role: ExchangeRequestRole): Boolean {
        // Asks for one status-1 request. A positive total is enough; otherwise the returned row is
        // checked directly, in case total is reported as 0 while a row is present.
        val firstPage = requests(role = role, status = 1, page = 1, pageSize = 1)
        if (firstPage.total > 0) return true
        return firstPage.list.any { it.status == 1 }
    }

    suspend fun myOrders(page: Int): PageData<ExchangeOrderSummaryDto> {
        requireLogin()
        return requireData(api.myOrders(ExchangePageRequest(pageNum = page)), sessionStore::clearAuthentication)
    }

    suspend fun orderDetail(id: Long): ExchangeOrderDetailDto {
        requireLogin()
        return requireData(api.orderDetail(ExchangeOrderDetailRequest(id)), sessionStore::clearAuthentication)
    }

    override suspend fun cards(): List<MagicCardDto> {
        requireLogin()
        return requireData(api.myCards(), sessionStore::clearAuthentication)
    }

    suspend fun cardProduct(): ExchangeCardProductDto {
        requireLogin()
        return requireData(api.cardProduct(), sessionStore::clearAuthentication)
    }

    suspend fun memberBalance(): Long {
        requireLogin()
        return requireData(api.memberBalance(), sessionStore::clearAuthentication).balance
    }

    suspend fun cardPrepay(
        quantity: Int,
        payType: Int,
        channel: PaymentChannel = PaymentChannel.WECHAT,
    ): ExchangeCardPrepayDto {
        requireLogin()
        require(quantity > 0) { AppCopy.text("copy.exchange.shared.text.028") }
        require(payType == 1 || payType == 2) { AppCopy.text("copy.exchange.shared.text.002") }
        return requireData(
            api.cardPrepay(
                ExchangeCardPrepayRequest(
                    quantity = quantity,
                    payType = payType,
                    platform = channel.wireValue,
                ),
            ),
            sessionStore::clearAuthentication,
        )
    }

    suspend fun cardOrderDetail(orderNo: String): ExchangeCardPurchaseOrderDto {
        requireLogin()
        return requireData(api.cardOrderDetail(ExchangeCardOrderRequest(orderNo)), sessionStore::clearAuthentication)
    }

    suspend fun cardOrders(page: Int): PageData<ExchangeCardPurchaseOrderDto> {
        requireLogin()
        return requireData(api.cardOrderList(ExchangePageRequest(pageNum = page)), sessionStore::clearAuthentication)
    }

    suspend fun requests(
        role: ExchangeRequestRole,
        status: Int?,
        page: Int,
        listingId: Long? = null,
        pageSize: Int = 10,
    ): PageData<ExchangeRequestDto> {
        requireLogin()
        val request = ExchangePageRequest(
            pageNum = page,
            pageSize = pageSize,
            status = status?.takeIf { it != 0 },
            listingId = listingId,
        )
        // Any role other than RECEIVED reads the sent-requests endpoint.
        val response = if (role == ExchangeRequestRole.RECEIVED) api.receivedRequests(request) else api.sentRequests(request)
        return requireData(response, sessionStore::clearAuthentication)
    }

    /**
     * Re-fetches the given received request so the caller gets its current version for accept or
     * reject. It scans status-1 requests for the same listing, up to 100 pages of 100.
     */
    suspend fun latestReceived(request: ExchangeRequestDto): ExchangeRequestDto {
        for (page in 1..REQUEST_MAX_PAGES) {
            val response = requests(
                role = ExchangeRequestRole.RECEIVED,
                status = 1,
                page = page,
                listingId = request.listingId,
                pageSize = REQUEST_REFRESH_PAGE_SIZE,
            )
            response.list.firstOrNull { it.id == request.id }?.let { return it }
            // Rows read so far are estimated as page × 100, so page 3 passes 300 whether or not
            // earlier pages were full.
            if (shouldStopPage(page, REQUEST_REFRESH_PAGE_SIZE, response.list.size, page * REQUEST_REFRESH_PAGE_SIZE, response.total, response.pages)) break
        }
        // Reached when no page contains the id, either after the loop ends or after shouldStopPage
        // stops it; error throws IllegalStateException.
        error(AppCopy.text("copy.exchange.shared.feedback.006"))
    }

    override suspend fun apply(listing: ExchangeListingDto, selection: ExchangeSelection) {
        mutate {
            api.applyRequest(
                ExchangeRequestApplyRequest(
                    listingId = listing.listingId,
                    version = listing.version,
                    subOrderIds = selection.selectedHolds.map { it.subOrderId },
                    magicCardIds = selection.selectedMagicCards.map { it.id },
                ),
            ).also { response ->
                if (response.status == 200) AppAnalytics.track("exchange_apply")
            }
        }
    }

    suspend fun accept(latest: ExchangeRequestDto) = mutate {
        // The version taken from latest is sent with the action, which is why callers pass the
        // result of latestReceived rather than a stale row.
        api.acceptRequest(
            ExchangeRequestActionRequest(id = latest.id, version = latest.version),
        )
    }

    suspend fun reject(latest: ExchangeRequestDto, reason: String) = mutate {
        api.rejectRequest(
            ExchangeRequestActionRequest(
                id = latest.id,
                version = latest.version,
                rejectReason = reason.ifBlank { null },
            ),
        )
    }

    suspend fun cancel(id: Long) = mutate { api.cancelRequest(ExchangeIdRequest(id)) }

    suspend fun deal(listing: ExchangeListingDto, selection: ExchangeSelection) {
        mutate {
            api.deal(
                ExchangeDealRequest(
                    listingId = listing.listingId,
                    version = listing.version,
                    subOrderIds = selection.selectedHolds.map { it.subOrderId },
                    magicCardIds = selection.selectedMagicCards.map { it.id },
                ),
            )
        }
    }

    /**
     * call is a lambda, so requireLogin runs before any request is made. A blank token therefore
     * stops withdraw, accept, reject, cancel, apply and deal without a network call.
     */
    private suspend fun mutate(call: suspend () -> ApiEnvelope<*>) {
        requireLogin()
        requireSuccess(call(), sessionStore::clearAuthentication)
    }

    private fun requireLogin() {
        // A blank token, including an empty or whitespace-only one, counts as logged out.
        if (sessionStore.token.isBlank()) throw ExchangeAuthenticationRequiredException()
    }

    private companion object {
        const val TAG = "Exchange"
        /**
         * Rows per page for allHolds. Multiplied by MAX_PAGES, this caps allHolds at 100,000
         * requested rows.
         */
        const val HOLD_PAGE_SIZE = 100
        const val MAX_PAGES = 1_000
        const val REQUEST_REFRESH_PAGE_SIZE = 100
        const val REQUEST_MAX_PAGES = 100
    }
}
