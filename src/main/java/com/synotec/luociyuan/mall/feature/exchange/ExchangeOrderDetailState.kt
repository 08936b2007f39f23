/*
 * Screen state for one order; it starts as loading, with neither detail nor error set.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeOrderDetailState(
    val loading: Boolean = true,
    val detail: ExchangeOrderDetailDto? = null,
    val error: String? = null,
)
