/*
 * Immutable snapshot of the group-buy list: loading flags, search keyword, accumulated activities,
 * paging position and error message.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

data class GroupBuyListState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val keyword: String = "",
    val activities: List<GroupBuyActivityBriefDto> = emptyList(),
    val total: Long = 0,
    val page: Int = 1,
    val hasMore: Boolean = false,
    val error: String? = null,
)
