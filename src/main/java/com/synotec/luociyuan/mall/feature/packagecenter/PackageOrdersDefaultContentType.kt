/*
 * Supplies a content type function that gives every item null.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

/** 默认 contentType：对任何条目都返回 null。 */
internal object PackageOrdersDefaultContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
