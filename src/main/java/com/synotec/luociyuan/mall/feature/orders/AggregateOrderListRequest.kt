package com.synotec.luociyuan.mall.feature.orders

/** A null status lists every state. */
data class AggregateOrderListRequest(
    val page: Int,
    val pageSize: Int,
    val memberId: Long,
    val status: Int? = null,
)
