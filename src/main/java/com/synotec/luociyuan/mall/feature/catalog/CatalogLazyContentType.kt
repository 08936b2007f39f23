/*
 * Maps a lazy list index to its item's content type via contentType.
 */
package com.synotec.luociyuan.mall.feature.catalog

internal class CatalogLazyContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
