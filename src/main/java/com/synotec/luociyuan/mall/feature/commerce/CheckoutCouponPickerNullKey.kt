package com.synotec.luociyuan.mall.feature.commerce

/**
 * A key function that ignores its argument and always returns null.
 */
object CheckoutCouponPickerNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
