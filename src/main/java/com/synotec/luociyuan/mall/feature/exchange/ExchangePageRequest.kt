/*
 * Query for one page of exchange listings, defaulting to page 1 of 10, with optional filters.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangePageRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val keyword: String? = null,
    val status: Int? = null,
    val listingId: Long? = null,
    val supportMultiOffer: Int = 1,
)
