/*
 * Content-type function that gives every item a null type.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private data object NullItemContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
