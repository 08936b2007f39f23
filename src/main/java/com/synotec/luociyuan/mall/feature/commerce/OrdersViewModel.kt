/*
 * Holds the order list for the selected status and loads pages from the repository into a
 * StateFlow the UI observes. Construction starts the first refresh. Changing status or refreshing
 * reloads page 1 and replaces the items, while loadMore appends the next page. Each load bumps a
 * generation counter so only the latest request may write its result or failure.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrdersViewModel(
    private val repository: CommerceRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(OrdersUiState())
    val state: StateFlow<OrdersUiState> = _state.asStateFlow()
    /**
     * Incremented by every load, so a coroutine whose captured value no longer matches has been
     * superseded.
     */
    private var loadGeneration = 0

    init {
        refresh()
    }

    fun selectStatus(status: StandardOrderStatus) {
        // Picking the status already shown does nothing, so no redundant reload starts.
        if (_state.value.selectedStatus == status) return
        _state.value = _state.value.copy(selectedStatus = status)
        refresh()
    }

    fun refresh() {
        load(page = 1, append = false)
    }

    fun loadMore() {
        val current = _state.value
        // Skipped while a load is running or once the last page reported nothing more.
        if (!current.loading && current.hasMore) load(page = current.page + 1, append = true)
    }

    private fun load(page: Int, append: Boolean) {
        val generation = ++loadGeneration
        viewModelScope.launch {
            // Start loading and clear any previous error and message.
            _state.value = _state.value.copy(loading = true, error = null)
            runCatching {
                val result = repository.orders(_state.value.selectedStatus, page)
                // A newer load started meanwhile, so this result is dropped and that load owns the
                // state.
                if (generation != loadGeneration) return@launch
                val items = if (append) _state.value.items + result.list else result.list
                // hasMore needs both more pages and fewer items than the total, e.g. page 2 of 3
                // with 20 of 30 items gives true.
                _state.value = _state.value.copy(
                    loading = false,
                    items = items,
                    page = page,
                    hasMore = page < result.pages && items.size < result.total,
                )
            }
                .onFailure { if (generation == loadGeneration) _state.value = _state.value.copy(loading = false).failure(it) }
        }
    }
}
