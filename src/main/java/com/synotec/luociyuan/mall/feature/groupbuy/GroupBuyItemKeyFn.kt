/*
 * Turns an item-based key function into an index-based one by looking up the list.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import kotlin.jvm.functions.Function1

private class GroupBuyItemKeyFn(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
