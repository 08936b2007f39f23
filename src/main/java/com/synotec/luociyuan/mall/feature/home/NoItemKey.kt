package com.synotec.luociyuan.mall.feature.home

// Default content type for lazy items: none.
internal object NoItemKey : ((Any?) -> Any?) {
    /**
     * Returns null for every item, whatever it is.
     */
    override fun invoke(item: Any?): Any? = null
}
