/*
 * Key selector that returns a wanted SKU's id.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal data object ExchangeWantSkuIdSelector : Function1<ExchangeWantSkuDto, Long> {
    override fun invoke(item: ExchangeWantSkuDto): Long = item.id
}
