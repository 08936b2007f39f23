/*
 * Wraps the view model's offer toggle as a plain function of one held item.
 */
package com.synotec.luociyuan.mall.feature.exchange

internal class ToggleOfferFunction(
    private val viewModel: ExchangePublishViewModel,
) : (ExchangeHoldDto) -> Unit {
    override fun invoke(
        value: ExchangeHoldDto,
    ) {
        viewModel.toggleOffer(value)
    }
}
