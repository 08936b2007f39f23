/*
 * Loads paged draw orders into one state flow: a refresh or a filter change restarts at page one,
 * and load more appends the next page. A refresh cancels the running job so a stale response can't
 * overwrite the new list, and load more is ignored while any load runs or no pages remain. Loaded
 * orders are deduplicated by order number.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BlindBoxOrdersViewModel(
    private val repository: BlindBoxDataSource,
) : ViewModel() {
    private val _state = MutableStateFlow(BlindBoxOrdersState())
    val state: StateFlow<BlindBoxOrdersState> = _state.asStateFlow()
    private var job: Job? = null

    init {
        refresh()
    }

    fun selectFilter(filter: BlindBoxOrderFilter) {
        if (_state.value.filter == filter) return
        _state.value = _state.value.copy(filter = filter)
        refresh()
    }

    fun refresh() = load(page = 1, append = false)

    fun loadMore() {
        val state = _state.value
        if (state.loading || state.loadingMore || !state.hasMore) return
        load(page = state.page + 1, append = true)
    }

    private fun load(page: Int, append: Boolean) {
        if (!append) job?.cancel()
        job = viewModelScope.launch {
            // A refresh clears the orders at once, while an append keeps them in place during
            // loadingMore.
            _state.value = _state.value.copy(
                loading = !append,
                loadingMore = append,
                error = null,
                orders = if (append) _state.value.orders else emptyList(),
            )
            runCatching {
                repository.orders(page, _state.value.filter.status)
            }.onSuccess { data: PageData<BlindBoxDrawOrderDto> ->
                val list = if (append) _state.value.orders + data.list else data.list
                // distinctBy keeps the first occurrence, so an order repeated on the next page
                // between requests appears only once.
                val orders = list.distinctBy { order -> order.orderNo }
                // For example, pages = 3 after loading page 3 gives false; with pages 0 and total
                // 25, twenty loaded orders give true.
                val hasMore = when {
                    data.list.isEmpty() -> false
                    data.pages > 0 -> data.pages > page
                    data.total > 0L -> list.size < data.total
                    // Without paging info, keep loading until an empty page arrives.
                    else -> true
                }
                _state.value = _state.value.copy(
                    loading = false,
                    loadingMore = false,
                    orders = orders,
                    page = page,
                    hasMore = hasMore,
                )
            }.onFailure { error ->
                if (error is CancellationException) throw error
                // Cancellation is rethrown above so a cancelled refresh leaves the state to the
                // newer job; other failures keep the current list and page and only set a message.
                _state.value = _state.value.copy(
                    loading = false,
                    loadingMore = false,
                    error = error.toUserMessage(),
                )
            }
        }
    }
}
