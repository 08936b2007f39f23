/*
 * Wraps a ProductDetailViewModel as a no-argument function whose every call runs addToCart.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class ProductDetailAddToCart(
    val viewModel: ProductDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.addToCart()
    }
}
