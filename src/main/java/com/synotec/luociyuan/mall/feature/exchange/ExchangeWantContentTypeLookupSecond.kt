/*
 * Maps a list index to the content type of the item there; out-of-range indexes throw.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal class ExchangeWantContentTypeLookupSecond(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
