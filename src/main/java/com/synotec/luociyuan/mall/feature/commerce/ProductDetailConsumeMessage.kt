/*
 * Wraps a ProductDetailViewModel as a no-argument function whose every call runs consumeMessage.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class ProductDetailConsumeMessage(
    val viewModel: ProductDetailViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.consumeMessage()
    }
}
