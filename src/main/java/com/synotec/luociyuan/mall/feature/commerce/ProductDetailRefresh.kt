/*
 * Wraps a ProductDetailViewModel as a no-argument function whose every call runs refresh.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class ProductDetailRefresh(
    val viewModel: ProductDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
