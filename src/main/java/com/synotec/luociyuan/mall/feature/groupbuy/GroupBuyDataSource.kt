/*
 * Defines the suspend operations the group-buy feature uses: listing, detail, coupons, prepay,
 * continue-pay and order lookup. Callers get one interface, so they do not depend on how the data
 * is fetched. Prepay takes the same activity, SKU and quantity as availableCoupons, plus a pay
 * type, a channel and an optional coupon instance.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

/**
 * 拼团功能的数据入口接口。
 */
interface GroupBuyDataSource {

    /**
     * The keyword is nullable, so a caller can list activities without a filter.
     */
    suspend fun activities(page: Int, keyword: String?): PageData<GroupBuyActivityBriefDto>

    /**
     * It returns a non-null detail, unlike orderByNo, whose result may be null.
     */
    suspend fun activity(id: Long): GroupBuyActivityDetailDto

    /**
     * 拼团可用优惠券列表。
     */
    suspend fun availableCoupons(activityId: Long, skuId: Long, num: Int): List<CommerceCouponDto>

    /**
     * 预下单。
     */
    suspend fun prepay(
        activityId: Long,
        skuId: Long,
        num: Int,
        payType: Int,
        channel: PaymentChannel,
        couponInstanceId: Long? = null,
    ): PrepayDto

    /** 继续支付。 */
    @Throws(ApiException::class)
    suspend fun continuePay(orderNo: String): PrepayDto

    /** 订单详情。 */
    suspend fun orderByNo(orderNo: String): StandardOrderDto?
}
