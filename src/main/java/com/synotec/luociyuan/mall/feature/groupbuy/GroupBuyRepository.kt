/*
 * Loads group-buy activities, coupons and payment data through GroupBuyApi, and looks up orders
 * through the shared CommerceApi order list. Every response goes through requireData, with
 * sessionStore::clearAuthentication passed in as its callback. Prepay, coupon and order lookups
 * read the member id from sessionStore on each call. continuePay depends on orderByNo to turn an
 * order number into the numeric id that the continue-pay request needs.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.commerce.CommerceApi
import com.synotec.luociyuan.mall.core.network.commerce.StandardOrderListRequest
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

class GroupBuyRepository(
    private val api: GroupBuyApi,
    private val commerceApi: CommerceApi,
    private val sessionStore: SessionStore,
) : GroupBuyDataSource {
    override suspend fun activities(page: Int, keyword: String?): PageData<GroupBuyActivityBriefDto> {
        // A blank or whitespace-only keyword is sent as null, the same as passing no keyword at
        // all.
        return api.activities(GroupBuyListRequest(pageNum = page, keyword = keyword?.takeIf { it.isNotBlank() })).requireData(sessionStore::clearAuthentication)
    }

    override suspend fun activity(id: Long): GroupBuyActivityDetailDto {
        return api.activityDetail(GroupBuyDetailRequest(id)).requireData(sessionStore::clearAuthentication)
    }

    override suspend fun prepay(
        activityId: Long,
        skuId: Long,
        num: Int,
        payType: Int,
        channel: PaymentChannel,
        couponInstanceId: Long?,
    ): PrepayDto {
        // The request always carries exactly one goods line, built from skuId and num. The channel
        // is sent as its wireValue in the platform field.
        return api.prepay(
            GroupBuyPrepayRequest(
                activityId = activityId,
                memberId = sessionStore.memberId,
                payType = payType,
                goodsList = listOf(GroupBuyGoodsRequest(skuId = skuId, num = num)),
                couponInstanceId = couponInstanceId,
                platform = channel.wireValue,
            ),
        ).requireData(sessionStore::clearAuthentication).also {
            // Runs only after requireData returns, so a failed prepay is never tracked as an order
            // submission.
            AppAnalytics.track("order_submit", mapOf("business_type" to "group_buy"))
        }
    }

    override suspend fun availableCoupons(activityId: Long, skuId: Long, num: Int): List<CommerceCouponDto> {
        return api.groupBuyCoupons(
            GroupBuyCouponAvailableRequest(
                memberId = sessionStore.memberId,
                activityId = activityId,
                skuId = skuId,
                num = num,
            ),
        ).requireData(sessionStore::clearAuthentication)
    }

    override suspend fun continuePay(orderNo: String): PrepayDto {
        // If no order is found, this throws an ApiException with code 404 and the
        // nativePayUnavailable copy text before any continue-pay request is sent.
        val orderId = orderByNo(orderNo)?.id ?: throw ApiException(404, AppCopy.text("copy.groupbuy.feedback.nativePayUnavailable"))
        return api.continuePay(GroupBuyContinuePayRequest(orderId)).requireData(sessionStore::clearAuthentication)
    }

    /**
     * Requests page 1 with pageSize 1, filtered by orderNo, and then still matches orderNo
     * exactly. A returned row with a different number therefore gives null rather than the wrong
     * order.
     */
    override suspend fun orderByNo(orderNo: String): StandardOrderDto? =
        commerceApi.orderList(
            StandardOrderListRequest(
                pageNum = 1,
                pageSize = 1,
                memberId = sessionStore.memberId,
                orderNo = orderNo,
            ),
        ).requireData(sessionStore::clearAuthentication).list.firstOrNull { it.orderNo == orderNo }
}
