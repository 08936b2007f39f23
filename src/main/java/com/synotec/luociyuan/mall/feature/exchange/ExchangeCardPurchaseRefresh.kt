/*
 * Exposes the view model's refresh as a plain no-argument callback.
 */
package com.synotec.luociyuan.mall.feature.exchange

private fun ExchangeCardPurchaseRefresh(
    viewModel: ExchangeCardPurchaseViewModel
): () -> Unit = viewModel::refresh
