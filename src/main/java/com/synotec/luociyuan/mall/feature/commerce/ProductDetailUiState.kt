/*
 * Holds product detail screen state: loaded product, chosen specs, quantity, and busy, cart,
 * message, error and blocked flags.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.model.commerce.CommerceSkuDto

data class ProductDetailUiState(
    val loading: Boolean = true,
    val product: CommerceProductDto? = null,
    val selectedSpecs: Map<String, String> = emptyMap(),
    val quantity: Int = 1,
    val busy: Boolean = false,
    val openCart: Boolean = false,
    val addedToCart: Boolean = false,
    val message: String? = null,
    val error: String? = null,
    val blocked: CommerceCapabilityBlocked? = null,
) {
    /**
     * Computed on each read via resolveSelectedSku, so it follows selectedSpecs and is null
     * whenever product is null.
     */
    val selectedSku: CommerceSkuDto?
        get() = product?.let { resolveSelectedSku(it, selectedSpecs) }
}
