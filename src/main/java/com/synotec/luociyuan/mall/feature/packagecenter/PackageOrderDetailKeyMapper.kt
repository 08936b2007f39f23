/*
 * Maps a list index to its item's non-null key using the given key function.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

class PackageOrderDetailKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])

}
