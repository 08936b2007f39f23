/*
 * Favorites screen state, starting in loading with no items; failure() clears loading and fills
 * error or blocked.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto

data class FavoritesUiState(
    val loading: Boolean = true,
    val items: List<CommerceProductDto> = emptyList(),
    val error: String? = null,
    val blocked: CommerceCapabilityBlocked? = null,
)
