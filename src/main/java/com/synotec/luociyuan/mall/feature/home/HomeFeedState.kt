/*
 * Immutable snapshot of the paged home feed: loaded items, selected category, paging counters, a
 * loading flag and an error message.
 */
package com.synotec.luociyuan.mall.feature.home

import com.synotec.luociyuan.mall.data.HomeFeedItem

data class HomeFeedState(
    val items: List<HomeFeedItem> = emptyList(),
    val categoryId: Long? = null,
    val page: Int = 1,
    val pages: Int = 0,
    val loading: Boolean = false,
    val error: String? = null,
    val total: Long = 0
)
