/*
 * Defines blind-box operations that return unwrapped DTOs instead of ApiEnvelope responses and
 * take plain parameters such as ids, pages and order numbers. Most methods line up one-to-one with
 * BlindBoxApi endpoints. Implementations must supply every method except prepayForChannel, which
 * has a default body.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

interface BlindBoxDataSource {
    suspend fun categories(): List<BlindBoxCategoryDto>
    suspend fun activities(page: Int, categoryId: Long?): PageData<BlindBoxActivityDto>
    suspend fun activity(id: Long): BlindBoxActivityDto
    suspend fun options(id: Long): BlindBoxDrawOptionsDto
    suspend fun statistics(id: Long): BlindBoxStatisticsDto
    suspend fun coupons(activityId: Long, drawCount: Int): List<BlindBoxCouponDto>
    suspend fun prepay(activityId: Long, drawCount: Int, payType: Int, couponId: Long?): PrepayDto
    /**
     * By default the channel argument is ignored and the call goes to prepay with the other
     * arguments unchanged. Implementations that need the channel must override this method.
     */
    suspend fun prepayForChannel(
        activityId: Long,
        drawCount: Int,
        payType: Int,
        couponId: Long?,
        channel: PaymentChannel,
    ): PrepayDto = prepay(activityId, drawCount, payType, couponId)
    suspend fun drawResult(orderNo: String): BlindBoxDrawOrderDto
    suspend fun continuePay(orderNo: String): PrepayDto
    suspend fun orders(page: Int, status: Int?): PageData<BlindBoxDrawOrderDto>
    suspend fun orderDetail(orderNo: String): BlindBoxDrawOrderDto
}
