package com.synotec.luociyuan.mall.feature.blindbox

/**
 * A null key makes the lazy list key items by position.
 */
private data object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
