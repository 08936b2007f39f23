package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto

/**
 * 商品搜索页的 UI 状态，包含分页与错误信息。
 */
internal data class ProductSearchUiState(
    val query: String = "",
    val submittedQuery: String = "",
    val items: List<CommerceProductDto> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val loading: Boolean = false,
    val error: String? = null,
)
