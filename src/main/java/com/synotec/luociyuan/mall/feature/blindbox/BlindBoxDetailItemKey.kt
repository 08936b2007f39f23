/*
 * Turns a per-item key function into an index lookup over a fixed list.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class BlindBoxDetailItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
