package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

/**
 * 兑换卡购买订单。
 *
 * 接口字段 `orderNo` 映射到 [orderNoRaw]，对外通过非空的 [orderNo] 读取。
 */
data class ExchangeCardPurchaseOrderDto(
    val id: Long = 0L,
    /** 订单展示号（接口字段: `orderNo`） */
    @Json(name = "orderNo") private val orderNoRaw: String? = null,
    val quantity: Int = 0,
    val unitPrice: Long = 0L,
    val amount: Long = 0L,
    val payType: Int = 0,
    val status: Int = 0,
    val statusText: String? = null,
    val failReason: String? = null,
    val createdAt: String? = null,
    val paymentAt: String? = null,
) {
    /** 订单号；接口未返回时为空串。 */
    val orderNo: String
        get() = orderNoRaw ?: ""
}
