/*
 * Adapts a per-item content-type function to an index lookup, and a null result passes through
 * unchanged.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import kotlin.jvm.functions.Function1

private class GroupBuyItemContentTypeFn(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
