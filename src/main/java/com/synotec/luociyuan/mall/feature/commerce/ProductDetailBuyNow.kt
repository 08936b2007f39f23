/*
 * Wraps a ProductDetailViewModel as a no-argument function whose every call runs buyNow.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class ProductDetailBuyNow(
    val viewModel: ProductDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.buyNow()
    }
}
