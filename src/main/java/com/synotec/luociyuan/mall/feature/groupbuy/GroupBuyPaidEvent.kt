package com.synotec.luociyuan.mall.feature.groupbuy

/**
 * 拼团支付成功事件。
 */
data class GroupBuyPaidEvent(
    val orderNo: String,
    val amount: Long,
    val method: String,
)
