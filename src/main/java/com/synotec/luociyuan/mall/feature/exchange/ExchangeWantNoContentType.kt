/*
 * Content-type function that returns null for every item.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal data object ExchangeWantNoContentType : Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
