/*
 * Describes one exchange order: number, role, counterparty, creation time, and the item lists
 * given and received, each defaulting to empty.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeOrderDetailDto(
    val id: Long = 0,
    val orderNo: String? = null,
    val role: Int = 0,
    val counterpartyNick: String? = null,
    val counterpartyAvatar: String? = null,
    val createdAt: String? = null,
    val gaveItems: List<ExchangeOrderItemDto> = emptyList(),
    val gotItems: List<ExchangeOrderItemDto> = emptyList(),
)
