package com.synotec.luociyuan.mall.feature.exchange

/** 发起成交的请求体 */
data class ExchangeDealRequest(
    val listingId: Long,
    val version: Long,
    val subOrderIds: List<Long>,
    val magicCardIds: List<Long> = emptyList(),
    val supportMultiOffer: Int = 1,
)
