/*
 * Holds one product and a callback, and on invocation passes that product's id to the callback.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto

@Suppress("Unused")
internal class FavoritesRouteProductAction(
  internal val onProduct: (Long) -> Unit,
  internal val product: CommerceProductDto,
) : Function0<Unit> {
  override operator fun invoke() {
    return onProduct(product.id)
  }
}
