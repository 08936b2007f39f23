/*
 * Cart screen state whose derived values are recomputed from items on each read rather than
 * stored.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.isChecked

data class CartUiState(
    val loading: Boolean = true,
    val items: List<CartItemDto> = emptyList(),
    val busyCartIds: Set<Long> = emptySet(),
    val error: String? = null,
    val blocked: CommerceCapabilityBlocked? = null,
) {
    val selectedTotal: Long
        get() = selectedCartTotal(items)

    /**
     * An empty cart gives false here, even though all() on an empty list returns true.
     */
    val allChecked: Boolean
        get() = items.isNotEmpty() && items.all(CartItemDto::isChecked)
}
