/*
 * Maps a list position to the content type of the category item there.
 */
package com.synotec.luociyuan.mall.feature.home

private class IpCategoryContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
