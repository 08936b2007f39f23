package com.synotec.luociyuan.mall.feature.orders

/**
 * One row of the aggregated order list: kind 2 is a blind-box draw order, 3 a package shipment,
 * anything else a standard mall order.
 */
data class AggregateOrderDto(
    val orderNo: String = "",
    val kind: Int = 1,
    val cover: String? = null,
    val title: String = "",
    val goodsNum: Int = 0,
    val source: Int? = null,
    val amount: Long = 0L,
    val status: Int = 0,
    val statusText: String = "",
    val createdAt: String? = null,
)
