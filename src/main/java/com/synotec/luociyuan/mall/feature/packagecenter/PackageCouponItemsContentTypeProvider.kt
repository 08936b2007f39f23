/*
 * Maps an index to contentType(items[index]); an index outside items throws
 * IndexOutOfBoundsException.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private class PackageCouponItemsContentTypeProvider(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
