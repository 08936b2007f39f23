package com.synotec.luociyuan.mall.feature.packagecenter

// Default item key: always null, so items are keyed by position.
object NullItemKey : Function1<Any?, Nothing?> {
    /**
     * The Nothing? return type means this can never return anything but null.
     */
    override fun invoke(item: Any?): Nothing? = null

}
