/*
 * Pairs a listing id with the access password entered for it.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangePasswordRequest(
    val listingId: Long,
    val accessPassword: String,
)
