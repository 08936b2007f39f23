/*
 * Adapts selectSpec to a two-String function type, passing both arguments through in the same
 * order.
 */
package com.synotec.luociyuan.mall.feature.commerce

private class ProductDetailSelectSpec(
    val viewModel: ProductDetailViewModel,
) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        viewModel.selectSpec(p1, p2)
    }
}
