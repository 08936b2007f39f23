/*
 * Maps a list index to the key function's result for the item at that index.
 */
package com.synotec.luociyuan.mall.feature.commerce

class CheckoutCouponPickerKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? = key(items[p1])
}
