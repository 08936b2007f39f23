/*
 * Turns a per-item key function into a lookup by index over items.
 */
package com.synotec.luociyuan.mall.feature.lottery

private class LotteryPrizesItemKey(val key: (Any?) -> Any, val items: List<Any?,>) : (Int) -> Any {
    override fun invoke(p1: Int) = key(items[p1])
}
