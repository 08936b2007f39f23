/*
 * Turns a per-item key function into a key lookup by grid index over a fixed list.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private class PackageItemKeyProvider<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
