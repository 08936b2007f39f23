/*
 * Turns a per-item content-type lambda into an index-based one over items.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
