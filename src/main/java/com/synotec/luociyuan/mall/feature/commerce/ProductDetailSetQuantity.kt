/*
 * Adapts setQuantity to an Int function type, passing the quantity through unchanged.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class ProductDetailSetQuantity(
    val viewModel: ProductDetailViewModel,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        viewModel.setQuantity(p1)
    }
}
