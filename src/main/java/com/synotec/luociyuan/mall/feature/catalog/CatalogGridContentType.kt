/*
 * Adapts a per-item content-type function to the index-based form lazy grids take.
 */
package com.synotec.luociyuan.mall.feature.catalog

internal class CatalogGridContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
