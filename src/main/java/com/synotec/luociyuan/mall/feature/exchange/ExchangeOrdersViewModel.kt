/*
 * Keeps the user's exchange orders as a paged list in a StateFlow, loading page 1 on creation and
 * further pages when asked. Each load sets the loading flags, then launches one coroutine that
 * fetches a page from the repository. It merges the rows by id through appendDistinctExchangeRows
 * and asks shouldStopPage whether the list has ended. A generation counter shared by load and its
 * coroutines drops replies from superseded requests. A failure keeps the rows already shown and
 * sets a message for the user.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExchangeOrdersViewModel(private val repository: ExchangeRepository) : ViewModel() {
    private val _state = MutableStateFlow(ExchangeOrdersState())
    val state: StateFlow<ExchangeOrdersState> = _state.asStateFlow()
    private var loadJob: Job? = null

    // Bumped on every load so that responses of superseded requests are ignored.
    private var requestGeneration = 0

    init {
        refresh()
    }

    fun refresh() = load(reset = true)

    fun loadMore() = load(reset = false)

    private fun load(reset: Boolean) {
        val current = _state.value
        // loadMore is ignored while any load runs or after the end is reached, but refresh always
        // goes ahead.
        if (!reset && (current.loading || current.loadingMore || current.endReached)) return
        if (reset) loadJob?.cancel()
        val generation = ++requestGeneration
        // state.page holds the next page to fetch, not the last one fetched.
        val nextPage = if (reset) 1 else current.page
        _state.value = current.copy(
            loading = reset,
            loadingMore = !reset,
            rows = if (reset) emptyList() else current.rows,
            page = nextPage,
            endReached = if (reset) false else current.endReached,
            error = null
        )
        loadJob = viewModelScope.launch {
            runCatching { repository.myOrders(nextPage) }
                .onSuccess { pageData ->
                    if (generation != requestGeneration) return@onSuccess
                    // On reset the merge starts from empty, so rows from before the refresh never
                    // come back.
                    val oldRows = if (reset) emptyList() else _state.value.rows
                    val mergedRows = appendDistinctExchangeRows(
                        existing = oldRows,
                        incoming = pageData.list,
                        keyOf = { it.id }
                    )
                    // A server pageSize of zero or less falls back to 10.
                    val pageSize = pageData.pageSize.takeIf { it > 0 } ?: PAGE_SIZE
                    // addedUniqueCount counts only truly new rows: 10 received with 3 already
                    // shown gives 7.
                    val shouldStop = shouldStopPage(
                        page = nextPage,
                        pageSize = pageSize,
                        receivedCount = pageData.list.size,
                        accumulatedCount = mergedRows.size,
                        total = pageData.total,
                        pages = pageData.pages,
                        addedUniqueCount = mergedRows.size - oldRows.size
                    )
                    // Loading page 2 without stopping leaves page 3 in state for the next
                    // loadMore.
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        rows = mergedRows,
                        page = if (shouldStop) nextPage else nextPage + 1,
                        endReached = shouldStop
                    )
                }
                .onFailure { throwable ->
                    if (generation != requestGeneration) return@onFailure
                    // page and endReached are left unchanged, so the next loadMore retries the
                    // same page.
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        error = throwable.toUserMessage()
                    )
                }
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
