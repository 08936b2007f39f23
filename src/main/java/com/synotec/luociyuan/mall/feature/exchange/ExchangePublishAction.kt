/*
 * No-argument callback that calls publish on the given view model.
 */
package com.synotec.luociyuan.mall.feature.exchange

private class ExchangePublishAction(
    private val viewModel: ExchangePublishViewModel,
) : () -> Unit {
  override fun invoke() {
    viewModel.publish()
  }
}
