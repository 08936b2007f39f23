/*
 * State for a paged blind box activity list filtered by category. It starts as loading on page 1,
 * with empty lists and no category selected.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxListState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val categories: List<BlindBoxCategoryDto> = emptyList(),
    val selectedCategoryId: Long? = null,
    val activities: List<BlindBoxActivityDto> = emptyList(),
    val total: Long = 0,
    val page: Int = 1,
    val hasMore: Boolean = false,
    val errorMessage: String? = null
)
