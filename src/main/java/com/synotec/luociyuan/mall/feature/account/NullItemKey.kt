/*
 * Stateless shared function object mapping any item, null included, to null.
 */
package com.synotec.luociyuan.mall.feature.account

/** 列表项默认 contentType：恒为 null */
internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
