/*
 * Adapts the blind-box API to BlindBoxDataSource: each method wraps its arguments in a request
 * object, calls the api and unwraps the reply with requireData. Every call hands
 * sessionStore::clearAuthentication to requireData, so that helper decides when the stored
 * authentication is cleared. Both prepay methods also record an "order_submit" analytics event
 * once the unwrapped result is in hand. The class holds no state beyond its two injected
 * collaborators, so calls need no particular order.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

class BlindBoxRepository(
    private val api: BlindBoxApi,
    private val sessionStore: SessionStore,
) : BlindBoxDataSource {
    override suspend fun categories(): List<BlindBoxCategoryDto> =
        api.categories().requireData(sessionStore::clearAuthentication)

    /**
     * The page argument is sent as pageNum, and a null categoryId is forwarded unchanged rather
     * than being dropped or replaced.
     */
    override suspend fun activities(page: Int, categoryId: Long?): PageData<BlindBoxActivityDto> =
        api.activities(BlindBoxActivityListRequest(pageNum = page, categoryId = categoryId))
            .requireData(sessionStore::clearAuthentication)

    override suspend fun activity(id: Long): BlindBoxActivityDto =
        api.activityDetail(BlindBoxIdRequest(id = id)).requireData(sessionStore::clearAuthentication)

    override suspend fun options(id: Long): BlindBoxDrawOptionsDto =
        api.drawOptions(BlindBoxIdRequest(id = id)).requireData(sessionStore::clearAuthentication)

    override suspend fun statistics(id: Long): BlindBoxStatisticsDto =
        api.statistics(BlindBoxIdRequest(id = id)).requireData(sessionStore::clearAuthentication)

    override suspend fun coupons(activityId: Long, drawCount: Int): List<BlindBoxCouponDto> =
        api.coupons(BlindBoxCouponRequest(activityId = activityId, drawCount = drawCount))
            .requireData(sessionStore::clearAuthentication)

    override suspend fun prepay(
        activityId: Long,
        drawCount: Int,
        payType: Int,
        couponId: Long?,
    ): PrepayDto {
        // couponId is renamed to couponInstanceId on the request, and no platform is set here,
        // unlike in prepayForChannel.
        val result = api.prepay(
            BlindBoxPrepayRequest(
                activityId = activityId,
                drawCount = drawCount,
                payType = payType,
                couponInstanceId = couponId,
            ),
        ).requireData(sessionStore::clearAuthentication)
        // Tracking runs only after requireData has returned, so a request that stops inside
        // requireData records no submit event.
        AppAnalytics.track("order_submit", mapOf("business_type" to "blind_box"))
        return result
    }

    override suspend fun prepayForChannel(
        activityId: Long,
        drawCount: Int,
        payType: Int,
        couponId: Long?,
        channel: PaymentChannel,
    ): PrepayDto {
        // Unlike prepay, this sends the channel's wireValue as the platform. couponId goes out as
        // couponInstanceId unchanged, including null.
        val result = api.prepay(
            BlindBoxPrepayRequest(
                activityId = activityId,
                drawCount = drawCount,
                payType = payType,
                couponInstanceId = couponId,
                platform = channel.wireValue,
            ),
        ).requireData(sessionStore::clearAuthentication)
        // Uses the same event name and business_type as prepay, so analytics cannot tell the two
        // entry points apart.
        AppAnalytics.track("order_submit", mapOf("business_type" to "blind_box"))
        return result
    }

    override suspend fun drawResult(orderNo: String): BlindBoxDrawOrderDto =
        api.drawResult(BlindBoxOrderNoRequest(orderNo = orderNo)).requireData(sessionStore::clearAuthentication)

    /**
     * Fetches payment data for an order that already exists, identified by orderNo, and records no
     * analytics event.
     */
    override suspend fun continuePay(orderNo: String): PrepayDto =
        api.continuePay(BlindBoxOrderNoRequest(orderNo = orderNo)).requireData(sessionStore::clearAuthentication)

    /**
     * A null status is forwarded as-is inside BlindBoxOrderListRequest.
     */
    override suspend fun orders(page: Int, status: Int?): PageData<BlindBoxDrawOrderDto> =
        api.orders(BlindBoxOrderListRequest(pageNum = page, status = status)).requireData(sessionStore::clearAuthentication)

    override suspend fun orderDetail(orderNo: String): BlindBoxDrawOrderDto =
        api.orderDetail(BlindBoxOrderNoRequest(orderNo = orderNo)).requireData(sessionStore::clearAuthentication)
}
