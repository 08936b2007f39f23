package com.synotec.luociyuan.mall.feature.blindbox

/** 抽取订单。 */
data class BlindBoxDrawOrderDto(
    val id: Long = 0L,
    val orderNo: String = "",
    val activityId: Long = 0L,
    val activityTitle: String = "",
    val activityCover: String? = null,
    val drawCount: Int = 0,
    val unitPrice: Long = 0L,
    val originAmount: Long = 0L,
    val couponInstanceId: Long? = null,
    val couponId: Long? = null,
    val couponAmount: Long = 0L,
    val amount: Long = 0L,
    val payType: Int = 0,
    val payTypeText: String = "",
    val status: Int = 0,
    val statusText: String = "",
    val paymentExpiredAt: String? = null,
    val paymentAt: String? = null,
    val completedAt: String? = null,
    val createdAt: String = "",
    val stdOrderNo: String? = null,
    val failReason: String? = null,
    val resultAvailable: Boolean = false,
    val prizeList: List<BlindBoxPrizeDto> = emptyList(),
)
