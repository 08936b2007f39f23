/*
 * Maps a list index to a content type by applying contentType to items[index].
 */
package com.synotec.luociyuan.mall.feature.account

/** 下标 → LazyList contentType */
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
