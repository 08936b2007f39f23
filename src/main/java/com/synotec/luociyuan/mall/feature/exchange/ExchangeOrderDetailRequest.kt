/*
 * Wraps the single order id that identifies which order's detail is requested.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeOrderDetailRequest(val id: Long)
