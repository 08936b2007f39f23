/*
 * Turns a per-item content-type function into a lookup by index over a fixed item list.
 */
package com.synotec.luociyuan.mall.feature.commerce

class CheckoutCouponPickerContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override operator fun invoke(p1: Int): Any? = contentType(items[p1])
}
