package com.synotec.luociyuan.mall.feature.exchange


/**
 * Exchange Publish ViewModel Add Want Reference
 *
 */
internal class ExchangePublishAddWantReference(private val receiver: Any) :
    Function2<ExchangeWantProductDto, ExchangeWantSkuDto, Unit> {
    /**
     * Product and SKU are passed product first to the view model.
     */
    override fun invoke(
        p1: ExchangeWantProductDto,
        p2: ExchangeWantSkuDto,
    ) {
        (receiver as ExchangePublishViewModel).addWant(p1, p2)
    }
}
