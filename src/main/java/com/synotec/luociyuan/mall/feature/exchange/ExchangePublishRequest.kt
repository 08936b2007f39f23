/*
 * Body for publishing an exchange: the offered sub-order ids, the wanted items, and Int flags.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangePublishRequest(
    val offerSubOrderIds: List<Long>,
    val wants: List<PublishWantRequest>,
    val allowMagicCard: Int,
    val passwordEnabled: Int,
    val supportMultiOffer: Int = 1,
)
