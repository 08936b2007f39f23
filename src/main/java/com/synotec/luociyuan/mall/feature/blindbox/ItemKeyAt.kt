/*
 * Turns a per-item key lambda into an index-based key lookup.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
