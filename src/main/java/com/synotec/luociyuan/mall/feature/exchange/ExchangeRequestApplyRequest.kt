/*
 * Bundles the data for applying an exchange request: listing, version, chosen sub-orders, optional
 * magic cards and a multi-offer flag.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeRequestApplyRequest(
    val listingId: Long,
    val version: Long,
    val subOrderIds: List<Long>,
    val magicCardIds: List<Long> = emptyList(),
    val supportMultiOffer: Int = 1,
)
