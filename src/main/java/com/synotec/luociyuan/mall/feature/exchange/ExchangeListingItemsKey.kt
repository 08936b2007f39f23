/*
 * Turns a list index into the key that the given lambda derives from that offer.
 */
package com.synotec.luociyuan.mall.feature.exchange

private class ExchangeListingItemsKey(
    private val items: List<ExchangeOfferDto>,
    private val key: (ExchangeOfferDto) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
