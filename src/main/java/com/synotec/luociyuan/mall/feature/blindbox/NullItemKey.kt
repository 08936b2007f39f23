package com.synotec.luociyuan.mall.feature.blindbox

/**
 * Returns null for every item, whatever its value.
 */
private object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}
