package com.synotec.luociyuan.mall.feature.exchange

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exchange Publish ViewModel Add Want Reference
 *
 */
internal class ExchangePublishAddWantReference(receiver: Any) :
    FunctionReferenceImpl(
        2,
        receiver,
        ExchangePublishViewModel::class.java,
        "addWant",
        "addWant(Lcom/synotec/luociyuan/mall/feature/exchange/ExchangeWantProductDto;Lcom/synotec/luociyuan/mall/feature/exchange/ExchangeWantSkuDto;)V",
        0,
    ),
    Function2<ExchangeWantProductDto, ExchangeWantSkuDto, Unit> {
    /**
     * Product and SKU are passed in descriptor order, product first, to the view model.
     */
    override fun invoke(
        p1: ExchangeWantProductDto,
        p2: ExchangeWantSkuDto,
    ) {
        (receiver as ExchangePublishViewModel).addWant(p1, p2)
    }
}
