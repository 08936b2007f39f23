/*
 * Request payload carrying a single id, which has no default value.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeIdRequest(
    val id: Long,
)
