/*
 * Binds one search result product to onProduct, so each invoke passes that product's id to the
 * callback.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto

private class ProductSearchOpenProduct(
    val product: CommerceProductDto,
    val onProduct: (Long) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onProduct(product.id)
    }
}
