/*
 * Carries an id and version, an optional reject reason, and supportMultiOffer, which defaults to
 * 1.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeRequestActionRequest(
    val id: Long,
    val version: Long,
    val rejectReason: String? = null,
    val supportMultiOffer: Int = 1
)
