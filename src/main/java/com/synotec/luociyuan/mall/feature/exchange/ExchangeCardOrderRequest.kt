/*
 * Request body that names one card purchase order by its orderNo string.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeCardOrderRequest(
    val orderNo: String,
)
