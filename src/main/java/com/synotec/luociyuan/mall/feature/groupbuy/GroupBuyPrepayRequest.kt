package com.synotec.luociyuan.mall.feature.groupbuy

/**
 * 创建拼团订单的支付请求对象。
 */
data class GroupBuyPrepayRequest(
    /** 拼团活动 ID。 */
    val activityId: Long,
    /** 成员 ID。 */
    val memberId: Long? = null,
    /** 支付方式。 */
    val payType: Int,
    /** 商品列表。 */
    val goodsList: List<GroupBuyGoodsRequest>,
    /** 优惠券实例 ID。 */
    val couponInstanceId: Long? = null,
    /** 支付平台。 */
    val platform: String = "wechat",
    /** 是否原生 App 支付。 */
    val nativeApp: Boolean = true,
)
