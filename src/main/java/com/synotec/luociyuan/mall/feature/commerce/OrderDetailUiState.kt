/*
 * Screen state for one order's detail; loading starts true, so the first frame shows progress.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto

data class OrderDetailUiState(
    val loading: Boolean = true,
    val order: StandardOrderDto? = null,
    val message: String? = null,
    val error: String? = null,
    val blocked: CommerceCapabilityBlocked? = null
)
