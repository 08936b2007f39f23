/*
 * Reply to a publish, where every field is nullable and may carry the new listing id and password.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangePublishResultDto(
    val id: Long? = null,
    val listingId: Long? = null,
    val accessPassword: String? = null,
)
