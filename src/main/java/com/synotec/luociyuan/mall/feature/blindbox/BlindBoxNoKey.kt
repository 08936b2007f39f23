/*
 * Key function that returns null for every item, so it supplies no key.
 */
package com.synotec.luociyuan.mall.feature.blindbox

internal object BlindBoxNoKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
