/*
 * Content-type function that yields null whatever item it gets.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal data object ExchangeWantNoContentTypeSecond : Function1<Any, Nothing?> {
    override fun invoke(item: Any): Nothing? = null
}
