/*
 * Request payload with an id, where supportMultiOffer is sent as 1 unless overridden.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeListingDetailRequest(
    val id: Long,
    val supportMultiOffer: Int = 1,
)
