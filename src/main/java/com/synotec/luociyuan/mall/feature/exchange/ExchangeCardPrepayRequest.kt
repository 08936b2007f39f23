/*
 * Body for cardPrepay, where platform and nativeApp keep their defaults unless the caller sets
 * them.
 */
package com.synotec.luociyuan.mall.feature.exchange

data class ExchangeCardPrepayRequest(
    val quantity: Int,
    val payType: Int,
    val platform: String = "wechat",
    val nativeApp: Boolean = true,
)
