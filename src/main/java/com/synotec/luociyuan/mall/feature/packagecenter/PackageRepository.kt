/*
 * Implements the package data source on top of PackageApi, where each method builds a request,
 * sends it and unwraps the envelope with requireData or requireSuccess. Each of those unwrap calls
 * is given sessionStore::clearAuthentication so that the helper can drop the session. shipmentPay
 * instead returns the raw envelope, records analytics events itself and clears authentication on
 * status 403. allPackages builds a full list by calling packages page by page. The class keeps no
 * mutable state between calls.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

class PackageRepository(
    private val api: PackageApi,
    private val sessionStore: SessionStore,
) : PackageDataSource {
    private companion object {
        /**
         * Page size for allPackages; together with MAX_OVERVIEW_PAGES it caps one overview at 200
         * requests and 20,000 items.
         */
        const val OVERVIEW_PAGE_SIZE = 100
        const val MAX_OVERVIEW_PAGES = 200
    }

    override suspend fun shippingQuote(
        addressId: Long,
        ids: List<Long>,
        couponId: Long?,
    ): ExpressFeeDto =
        api.expressFee(PackageExpressFeeRequest(addressId, ids, couponId)).requireData(sessionStore::clearAuthentication)

    override suspend fun shippingCoupons(addressId: Long, ids: List<Long>): List<PackageCouponDto> =
        api.coupons(PackageExpressFeeRequest(addressId, ids)).requireData(sessionStore::clearAuthentication)

    override suspend fun shippingBalance(): Long =
        api.balance().requireData(sessionStore::clearAuthentication).balance

    override suspend fun shipmentPay(request: PackagePrepayRequest): ApiEnvelope<PrepayDto> {
        // The payment_start event is recorded only for the "balance" platform, and before the
        // request is sent, so it fires even if prepay then fails.
        if (request.platform == "balance") {
            AppAnalytics.track("payment_start", mapOf("business_type" to "package", "pay_method" to "balance"))
        }
        val response = api.prepay(request)
        // Submit events fire only when the envelope status is 200.
        if (response.status == 200) {
            AppAnalytics.track("package_submit")
            AppAnalytics.track("order_submit", mapOf("business_type" to "package"))
        }
        // A 403 clears authentication, but the envelope is still returned so the caller can read
        // its status and message.
        if (response.status == 403) sessionStore.clearAuthentication()
        return response
    }

    override suspend fun cancelShipment(orderNo: String) {
        api.cancel(PackageOrderDetailRequest(orderNo)).requireSuccess(sessionStore::clearAuthentication)
    }

    override suspend fun packages(request: PackageListRequest): PageData<PackageItemDto> =
        api.packageList(request).requireData(sessionStore::clearAuthentication)

    // Walks the pages until the server's paging info or a short/empty page signals the end.
    override suspend fun allPackages(kind: PackageKind, memberId: Long?): List<PackageItemDto> {
        val collected = mutableListOf<PackageItemDto>()
        var page = 1
        while (page <= MAX_OVERVIEW_PAGES) {
            val result = packages(
                PackageListRequest(
                    memberId = memberId,
                    orderType = kind.apiValue,
                    pageNum = page,
                    pageSize = OVERVIEW_PAGE_SIZE,
                ),
            )
            collected += result.list
            // With pages = 3, the loop stops right after page 3.
            val reachedDeclaredLastPage = result.pages > 0 && page >= result.pages
            // With total = 250, the check fails after page 2 (200 collected) and passes after page
            // 3 (250 collected).
            val reachedDeclaredTotal = result.total > 0 && collected.size >= result.total
            // When the server gives neither pages nor total, only a page shorter than
            // OVERVIEW_PAGE_SIZE ends the walk. For example, 100 items continue the loop and 40
            // items stop it.
            val unknownPagination = result.pages <= 0 && result.total <= 0
            val shortPage = result.list.size < OVERVIEW_PAGE_SIZE
            // An empty page always stops the loop, whatever the paging fields claim, which keeps a
            // wrong pages or total value from causing extra requests.
            if (result.list.isEmpty() || reachedDeclaredLastPage || reachedDeclaredTotal || (unknownPagination && shortPage)) break
            page += 1
        }
        return collected
    }

    override suspend fun addresses(memberId: Long?): List<MemberAddressDto> =
        api.addressList(AddressListRequest(memberId)).requireData(sessionStore::clearAuthentication)

    override suspend fun expressFee(addressId: Long, subOrderIds: List<Long>): ExpressFeeDto =
        api.expressFee(PackageExpressFeeRequest(addressId, subOrderIds)).requireData(sessionStore::clearAuthentication)

    /**
     * Unlike shipmentPay, this goes through requireData, so the caller gets only the PrepayDto and
     * no envelope status.
     */
    override suspend fun prepay(addressId: Long, subOrderIds: List<Long>, channel: PaymentChannel): PrepayDto =
        api.prepay(PackagePrepayRequest(subOrderIds, addressId, channel.wireValue)).requireData(sessionStore::clearAuthentication)

    override suspend fun orders(request: PackageOrderListRequest): PageData<PackageOrderSummaryDto> =
        api.orderList(request).requireData(sessionStore::clearAuthentication)

    override suspend fun orderDetail(orderNo: String, memberId: Long?): PackageOrderDetailDto =
        api.orderDetail(PackageOrderDetailRequest(orderNo, memberId)).requireData(sessionStore::clearAuthentication)

    override suspend fun receive(orderNo: String, memberId: Long?): Boolean {
        api.receive(PackageOrderReceiveRequest(orderNo, memberId)).requireSuccess(sessionStore::clearAuthentication)
        // This is reached only after requireSuccess returns, so the Boolean carries no information
        // beyond that.
        return true
    }
}
