/*
 * Shows a paged list of exchange requests for one role, filtered by status, and runs accept,
 * reject and cancel actions on its rows. All UI state lives in one StateFlow. Refresh and status
 * changes restart from page 1 and cancel any running load, while loadMore appends the next page
 * and drops rows whose id is already listed. A generation counter discards results from superseded
 * loads. Actions run one at a time, and each success publishes a message and then refreshes the
 * list.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExchangeRequestsViewModel(
    role: ExchangeRequestRole,
    private val repository: ExchangeRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(ExchangeRequestsState(role = role))
    val state: StateFlow<ExchangeRequestsState> = _state.asStateFlow()
    private var loadJob: Job? = null

    // Bumped on every load so results of superseded requests are ignored.
    private var requestGeneration: Int = 0

    init {
        refresh()
    }

    fun setStatus(status: Int) {
        val current = _state.value
        if (current.status == status) return
        _state.value = current.copy(status = status)
        refresh()
    }

    fun refresh() {
        load(reset = true)
    }

    fun loadMore() {
        load(reset = false)
    }

    private fun load(reset: Boolean) {
        val current = _state.value
        // A loadMore call is ignored while any load is running or once the end is reached, but
        // refresh always proceeds.
        if (!reset && (current.loading || current.loadingMore || current.endReached)) return
        if (reset) loadJob?.cancel()
        val generation = ++requestGeneration
        // The state's page holds the next page to fetch: after page 2 succeeds with more data, it
        // becomes 3.
        val page = if (reset) 1 else current.page
        val role = current.role
        val status = current.status
        _state.value = current.copy(
            loading = reset,
            loadingMore = !reset,
            rows = if (reset) emptyList() else current.rows,
            page = page,
            endReached = if (reset) false else current.endReached,
            error = null,
        )
        loadJob = viewModelScope.launch {
            runCatching { repository.requests(role = role, status = status, page = page) }
                .onSuccess { response ->
                    if (generation != requestGeneration) return@onSuccess
                    // Rows are read from the state when the load finishes, not when it starts.
                    val previous = if (reset) emptyList() else _state.value.rows
                    val merged = appendDistinctExchangeRows(previous, response.list) { it.id }
                    // A reported page size of zero or less falls back to the default of 10.
                    val pageSize = response.pageSize.takeIf { it > 0 } ?: PAGE_SIZE
                    // Counts only the ids that are new: 10 existing rows plus a response of 10
                    // that has 3 duplicates gives 17 merged rows and 7 added.
                    val added = merged.size - previous.size
                    val end = shouldStopPage(
                        page = page,
                        pageSize = pageSize,
                        receivedCount = response.list.size,
                        accumulatedCount = merged.size,
                        total = response.total,
                        pages = response.pages,
                        addedUniqueCount = added,
                    )
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        rows = merged,
                        page = if (end) page else page + 1,
                        endReached = end,
                    )
                }
                .onFailure {
                    if (generation != requestGeneration) return@onFailure
                    // On failure the page counter stays where it was, so the next loadMore asks
                    // for the same page again.
                    _state.value = _state.value.copy(loading = false, loadingMore = false, error = it.toUserMessage())
                }
        }
    }

    fun accept(row: ExchangeRequestDto) {
        action(row.id) {
            // Accept and reject act on the result of latestReceived for the row, whereas cancel
            // uses only the row's id.
            val latest = repository.latestReceived(row)
            repository.accept(latest)
            AppCopy.text("copy.exchange.requests.text.010")
        }
    }

    fun reject(row: ExchangeRequestDto, reason: String) {
        action(row.id) {
            val latest = repository.latestReceived(row)
            repository.reject(latest, reason)
            AppCopy.text("copy.exchange.requests.text.011")
        }
    }

    fun cancel(row: ExchangeRequestDto) {
        action(row.id) {
            repository.cancel(row.id)
            AppCopy.text("copy.exchange.requests.text.013")
        }
    }

    private fun action(id: Long, block: suspend () -> String) {
        // While an action is running, any further action call is dropped without feedback.
        if (_state.value.actionId != null) return
        _state.value = _state.value.copy(actionId = id, message = null, error = null)
        viewModelScope.launch {
            runCatching { block() }
                .onSuccess {
                    _state.value = _state.value.copy(actionId = null, message = it)
                    // The refresh reloads from page 1 so the list reflects the row's new state.
                    refresh()
                }
                .onFailure { _state.value = _state.value.copy(actionId = null, error = it.toUserMessage()) }
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
