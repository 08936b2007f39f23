package com.synotec.luociyuan.mall.feature.exchange

// Content type used when a lazy list item declares none.
object NullContentType : (Any?) -> Nothing? {
    /**
     * Ignores the item and returns null, so every item shares one content type.
     */
    override fun invoke(p1: Any?) = null
}
