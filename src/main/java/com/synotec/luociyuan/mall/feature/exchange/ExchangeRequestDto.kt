/*
 * Holds one exchange request with its role, status, counterparty and the items offered and
 * requested.
 */
package com.synotec.luociyuan.mall.feature.exchange

/**
 * Every field has a default, so a record missing fields still constructs with zero, null or an
 * empty list.
 */
data class ExchangeRequestDto(
    val id: Long = 0L,
    val version: Long = 0L,
    val listingId: Long = 0L,
    val role: Int = 0,
    val status: Int = 0,
    val statusLabel: String? = null,
    val counterpartyNick: String? = null,
    val counterpartyAvatar: String? = null,
    val offerItems: List<ExchangeOrderItemDto> = emptyList(),
    val requestItems: List<ExchangeOrderItemDto> = emptyList(),
    val magicCardCount: Int = 0,
    val rejectReason: String? = null,
    val exchangeOrderId: Long? = null,
    val createdAt: String? = null,
)
