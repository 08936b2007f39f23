/*
 * A shared, stateless key function that ignores its argument entirely.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null  // always returns null
}
