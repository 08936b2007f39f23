/*
 * Immutable order-list snapshot that the view model replaces via copy; loading starts true because
 * constructing the view model triggers a refresh at once.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxOrdersState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val filter: BlindBoxOrderFilter = BlindBoxOrderFilter.ALL,
    val orders: List<BlindBoxDrawOrderDto> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val error: String? = null,
)
