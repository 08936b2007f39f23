/*
 * Key selector that returns a wanted product's id.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal data object ExchangeWantProductIdSelector : Function1<ExchangeWantProductDto, Long> {
    override fun invoke(item: ExchangeWantProductDto): Long = item.id
}
