/*
 * Order list screen state: the status filter starts at ALL, and page starts at 1, with hasMore for
 * paging; error and blocked describe failures.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus

data class OrdersUiState(
    val loading: Boolean = true,
    val selectedStatus: StandardOrderStatus = StandardOrderStatus.ALL,
    val items: List<StandardOrderDto> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val error: String? = null,
    val blocked: CommerceCapabilityBlocked? = null
)
