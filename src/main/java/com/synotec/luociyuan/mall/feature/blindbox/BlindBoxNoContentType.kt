package com.synotec.luociyuan.mall.feature.blindbox

// Leaves every item without a content type.
internal object BlindBoxNoContentType : (Any?) -> Any? {
    /**
     * The Nothing? return type makes null the result for every argument, including null.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
