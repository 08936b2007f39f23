package com.synotec.luociyuan.mall.feature.catalog

/** items 未指定 contentType 时的默认值：对任何项都返回 null。 */
internal object CatalogLazyNullKey : (Any?) -> Nothing? {
    /**
     * Nothing? return lets this single object fit any (T) -> Any? parameter.
     */
    override fun invoke(item: Any?): Nothing? = null
}
