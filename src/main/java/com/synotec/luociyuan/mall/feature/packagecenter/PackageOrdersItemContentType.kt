/*
 * Turns a per-item content type function into one that takes an index; an index outside items
 * throws.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

/** 按下标取出条目，再交给 contentType 计算该条目的内容类型。 */
internal class PackageOrdersItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
