/*
 * Loads group-buy activities page by page from GroupBuyDataSource and publishes each step as a
 * GroupBuyListState through a StateFlow. refresh, search and loadMore all go through load, which
 * tracks a single loadJob. A first-page load cancels the previous job. An append starts only when
 * loadMore finds no load in flight and more pages remain. The first page is requested as soon as
 * the view model is constructed.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GroupBuyListViewModel(
    private val repository: GroupBuyDataSource,
) : ViewModel() {

    private val _state = MutableStateFlow(GroupBuyListState())
    val state: StateFlow<GroupBuyListState> = _state.asStateFlow()

    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun refresh() = load(page = 1, append = false)

    fun search(keyword: String) {
        val normalized = keyword.trim()
        // A trimmed keyword equal to the current one returns early, so extra spaces or retyping
        // the same text do not restart paging.
        if (_state.value.keyword == normalized) return
        _state.value = _state.value.copy(keyword = normalized)
        load(page = 1, append = false)
    }

    fun loadMore() {
        val state = _state.value
        if (state.loading || state.loadingMore || !state.hasMore) return
        load(page = state.page + 1, append = true)
    }

    private fun load(page: Int, append: Boolean) {
        // Only first-page loads cancel the running job; the guard in loadMore keeps appends from
        // overlapping another load.
        if (!append) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val currentState = _state.value
            // First-page loads clear the list at once so results for a previous keyword disappear,
            // while appends keep what is already shown.
            _state.value = currentState.copy(
                loading = !append,
                loadingMore = append,
                activities = if (append) _state.value.activities else emptyList(),
                error = null,
            )
            runCatching { repository.activities(page = page, keyword = _state.value.keyword) }
                .onSuccess { pager ->
                    val mergedList = if (append) _state.value.activities + pager.list else pager.list
                    // distinctBy keeps the first copy of any id repeated across pages. For
                    // hasMore, pages=3 with page=2 gives true; when pages is 0 or less, total
                    // decides instead, so total=25 with 20 merged items gives true.
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        activities = mergedList.distinctBy { it.id },
                        total = pager.total,
                        page = page,
                        // 当当前页数据为空时（如 pages=0, total=0 的空列表），hasMore=false，避免 loadMore 无限调用
                        hasMore = pager.list.isNotEmpty() && (pager.pages > page ||
                            (pager.pages <= 0 && (pager.total <= 0 || pager.total > mergedList.size))),
                    )
                }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    // Cancellation is rethrown just above, so a superseded load never records an
                    // error; other failures keep the list as set when the load started.
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        error = error.toUserMessage(),
                    )
                }
        }
    }
}
