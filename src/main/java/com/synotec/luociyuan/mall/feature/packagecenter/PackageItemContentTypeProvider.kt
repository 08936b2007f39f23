/*
 * Turns a per-item content-type function into a lookup by grid index over a fixed list.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private class PackageItemContentTypeProvider<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws, so the list must match the grid's item count.
        return contentType(items[index])
    }
}
