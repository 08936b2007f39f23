package com.synotec.luociyuan.mall.core.model.commerce

/** 结算：订单号、行快照、优惠券列表、用户余额 */
data class CheckoutSnapshot(
    val orderNo: String? = null,
    val lines: List<CheckoutLine> = emptyList(),
    val originAmount: Long = 0L,
    val serverCouponAmount: Long = 0L,
    val serverPayAmount: Long = 0L,
    val coupons: List<CommerceCouponDto> = emptyList(),
    val balance: Long = 0L,
)
