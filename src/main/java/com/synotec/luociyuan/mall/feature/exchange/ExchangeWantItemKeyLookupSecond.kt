/*
 * Maps a list index to the key of the item stored there.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal class ExchangeWantItemKeyLookupSecond(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any = key(items[p1])
}
