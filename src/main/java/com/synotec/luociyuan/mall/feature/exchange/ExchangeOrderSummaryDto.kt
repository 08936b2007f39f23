/*
 * List-row summary of one exchange order; omitted numeric fields default to 0 and text fields to
 * null.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeOrderSummaryDto(
    val id: Long = 0,
    val orderNo: String? = null,
    val listingId: Long? = null,
    val role: Int = 0,
    val counterpartyNick: String? = null,
    val counterpartyAvatar: String? = null,
    val magicCardCount: Int = 0,
    val createdAt: String? = null,
)
