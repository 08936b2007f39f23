/*
 * Maps an index to key(items[index]); an index outside items throws IndexOutOfBoundsException.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private class PackageCouponItemsKeyProvider(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
