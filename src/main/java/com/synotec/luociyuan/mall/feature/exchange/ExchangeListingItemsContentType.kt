/*
 * Adapts a per-offer content-type lambda to the index-based form lazy lists expect.
 */
package com.synotec.luociyuan.mall.feature.exchange

private class ExchangeListingItemsContentType(
    private val items: List<ExchangeOfferDto>,
    private val contentType: (ExchangeOfferDto) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
