package com.synotec.luociyuan.mall.feature.catalog

/** Default content type: every item gets the same (null) one. */
object NullItemKey : Function1<Any?, Nothing?> {
    /**
     * Returning null for every item puts all items in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? {
                                    return null
    }
}
