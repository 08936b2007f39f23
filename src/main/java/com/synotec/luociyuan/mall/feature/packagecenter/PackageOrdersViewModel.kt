/*
 * Loads one member's package orders page by page into a single observable state. Construction
 * starts the first load. A refresh or a new filter restarts at page 1, clears the list and cancels
 * the running load, while loadMore appends the next page only when idle and more pages remain.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PackageOrdersViewModel(
    private val repository: PackageDataSource,
    private val memberId: Long?,
    initialFilter: PackageOrderFilter = PackageOrderFilter.ALL,
) : ViewModel() {
    private val _state = MutableStateFlow(PackageOrdersState(filter = initialFilter))
    val state: StateFlow<PackageOrdersState> = _state.asStateFlow()
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun selectFilter(filter: PackageOrderFilter) {
        // Reselecting the active filter does nothing, so it never discards the loaded list.
        if (_state.value.filter == filter) return
        _state.value = _state.value.copy(filter = filter)
        refresh()
    }

    fun refresh() = load(page = 1, append = false)

    fun loadMore() {
        val current = _state.value
        if (current.loading || current.loadingMore || !current.hasMore) return
        load(current.page + 1, append = true)
    }

    private fun load(page: Int, append: Boolean) {
        // Appends do not cancel the previous job, because loadMore starts one only when neither
        // loading flag is set.
        if (!append) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A refresh empties the list at once, so orders from another filter are not left on
            // screen while the new page loads.
            _state.value = _state.value.copy(loading = !append, loadingMore = append, error = null, orders = if (append) _state.value.orders else emptyList())
            runCatching {
                repository.orders(PackageOrderListRequest(memberId, _state.value.filter.status, page))
            }.onSuccess { pageData ->
                val combined = if (append) _state.value.orders + pageData.list else pageData.list
                // Orders repeated across pages keep their first copy. hasMore still compares the
                // combined size before this step: for example, 20 loaded against a total of 25
                // with no page count keeps paging open.
                val orders = combined.distinctBy { it.orderNo }
                // Without a page count, an unknown total keeps paging open; otherwise stop once the total is reached.
                val hasMore = pageData.list.isNotEmpty() && (pageData.pages > page || (pageData.pages <= 0 && (pageData.total <= 0 || combined.size < pageData.total)))
                _state.value = _state.value.copy(loading = false, loadingMore = false, orders = orders, page = page, hasMore = hasMore)
            }.onFailure { t -> if (t is CancellationException) throw t; _state.value = _state.value.copy(loading = false, loadingMore = false, error = t.toUserMessage()) }
        }
    }
}
