/*
 * Turns a lazy list index into the key of items[index].
 */
package com.synotec.luociyuan.mall.feature.catalog

internal class CatalogLazyKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
