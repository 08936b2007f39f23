/*
 * Turns a per-item content-type function into a lookup by index over items.
 */
package com.synotec.luociyuan.mall.feature.lottery

private class LotteryPrizesItemContentType(val contentType: (Any?) -> Any?, val items: List<Any?,>) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
