package com.synotec.luociyuan.mall.feature.catalog

/** Default content type: every item gets the same (null) one. */
object NullProductContentType : Function1<Any, Nothing?> {
    /**
     * Returning null for every item puts all non-null products in one content type.
     */
    override fun invoke(item: Any): Nothing? {
                                return null
    }
}
