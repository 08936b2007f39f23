package com.synotec.luociyuan.mall.feature.groupbuy

// == 拼团业务 ==

/**
 * 拼团可用优惠券请求。
 */
data class GroupBuyCouponAvailableRequest(
    val memberId: Long? = null,
    val activityId: Long,
    val skuId: Long,
    val num: Int,
)
