/*
 * Key function that ignores its argument and returns null for every item.
 */
package com.synotec.luociyuan.mall.feature.exchange

private object ExchangeListingItemsDefaultKey : (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
