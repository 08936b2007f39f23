package com.synotec.luociyuan.mall.feature.commerce

/**
 * Holds the view model and calls toggleFavorite when invoked.
 */
private class ProductDetailToggleFavorite(
    val viewModel: ProductDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleFavorite()
    }
}
