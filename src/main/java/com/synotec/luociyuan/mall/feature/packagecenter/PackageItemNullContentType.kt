package com.synotec.luociyuan.mall.feature.packagecenter

/**
 * Content-type function that gives every item null, so all items share one type.
 */
private object PackageItemNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
