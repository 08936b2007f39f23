/*
 * Turns a per-item key function into one that takes an index into items.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

/** 按下标取出条目，再交给 key 计算该条目的 key。 */
internal class PackageOrdersItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
