/*
 * Holds the exchange market screen state in a StateFlow and fills it with pages of listings from
 * the repository. setMode and search change the filters and call refresh, which resets the list
 * and loads page 1, while loadMore appends the next page. A generation counter makes each load's
 * result apply only if no newer load started since. Separate coroutines fetch the pending-request
 * badge flags, withdraw a listing and then reload, or verify a listing password and record
 * unlocked ids.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExchangeMarketViewModel(private val repository: ExchangeMarketDataSource) : ViewModel() {
    private val _state = MutableStateFlow(ExchangeMarketState())
    val state: StateFlow<ExchangeMarketState> = _state.asStateFlow()
    /**
     * Cancelled only when a reset load starts; a loadMore call just replaces the reference.
     */
    private var loadJob: Job? = null
    private var badgeJob: Job? = null
    // Incremented per load so results of superseded requests are ignored.
    private var requestGeneration = 0

    init {
        // Requests the first page as soon as the view model is built.
        refresh()
    }

    fun setMode(mode: ExchangeListMode) {
        if (_state.value.mode != mode) {
            _state.value = _state.value.copy(mode = mode)
            refresh()
        }
    }

    fun search(query: String) {
        // The trimmed query triggers a reload even when it equals the current one.
        _state.value = _state.value.copy(query = query.trim())
        refresh()
    }

    fun refresh() = load(reset = true)
    fun loadMore() = load(reset = false)

    fun refreshRequestBadges() {
        // Cancelling the previous badge job lets only the newest lookup write the flags.
        badgeJob?.cancel()
        badgeJob = viewModelScope.launch {
            val receivedDeferred = async { pendingFlag(ExchangeRequestRole.RECEIVED) }
            val sentDeferred = async { pendingFlag(ExchangeRequestRole.SENT) }
            val received = receivedDeferred.await()
            val sent = sentDeferred.await()
            // Stops a job cancelled while awaiting from overwriting state.
            ensureActive()
            // A null result from a failed lookup keeps the previous flag value.
            _state.value = _state.value.copy(
                hasPendingReceived = received ?: _state.value.hasPendingReceived,
                hasPendingSent = sent ?: _state.value.hasPendingSent
            )
        }
    }

    fun stopRequestBadgeRefresh() {
        badgeJob?.cancel()
    }

    /**
     * Cancellation is rethrown so cancelling the badge job stops it, and any other exception
     * becomes null.
     */
    private suspend fun pendingFlag(role: ExchangeRequestRole): Boolean? {
        return try {
            repository.hasPendingRequests(role)
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            null
        }
    }

    fun withdraw(id: Long) {
        viewModelScope.launch {
            runCatching { repository.withdraw(id) }.onSuccess { refresh() }.onFailure { cause ->
                _state.value = _state.value.copy(error = cause.toUserMessage())
            }
        }
    }

    fun verifyPassword(listingId: Long, password: String) {
        // Ignores calls while a verification is in progress, so one request runs at a time.
        if (_state.value.verifyingPassword) return
        _state.value = _state.value.copy(verifyingPassword = true, error = null)
        viewModelScope.launch {
            runCatching { repository.verifyPassword(listingId, password) }
                .onSuccess { verified ->
                    _state.value = if (verified) {
                        _state.value.copy(
                            unlockedListingIds = _state.value.unlockedListingIds + listingId,
                            verifyingPassword = false
                        )
                    } else {
                        _state.value.copy(
                            verifyingPassword = false,
                            error = AppCopy.text("copy.exchange.market.feedback.001")
                        )
                    }
                }
                .onFailure { cause ->
                    _state.value = _state.value.copy(
                        verifyingPassword = false,
                        error = cause.toUserMessage()
                    )
                }
        }
    }

    private fun load(reset: Boolean) {
        val currentState = _state.value
        // loadMore does nothing while any load runs or after the last page, but a reset always
        // proceeds.
        if (!reset && (currentState.loading || currentState.loadingMore || currentState.endReached)) return
        if (reset) loadJob?.cancel()
        // Both reset and loadMore bump the counter, so only the most recently started load may
        // write its result.
        val generation = ++requestGeneration
        // page holds the next page to fetch: after page 1 succeeds with more remaining, it becomes
        // 2.
        val requestedPage = if (reset) 1 else currentState.page
        val mode = currentState.mode
        val query = currentState.query
        // A reset clears rows, total and endReached at once, so the old list is not shown under
        // new filters.
        _state.value = currentState.copy(
            loading = reset,
            loadingMore = !reset,
            error = null,
            rows = if (reset) emptyList() else currentState.rows,
            total = if (reset) 0 else currentState.total,
            page = requestedPage,
            endReached = if (reset) false else currentState.endReached
        )
        loadJob = viewModelScope.launch {
            runCatching { repository.listings(mode, requestedPage, query) }
                .onSuccess { data ->
                    if (generation != requestGeneration) return@onSuccess
                    // Incoming rows whose listingId already appears are dropped, so shifting
                    // server pages do not duplicate entries.
                    val merged = appendDistinctExchangeRows(
                        existing = if (reset) emptyList() else _state.value.rows,
                        incoming = data.list,
                        keyOf = { it.listingId }
                    )
                    // A zero or negative page size from the server falls back to 10.
                    val pageSize = data.pageSize.takeIf { it > 0 } ?: PAGE_SIZE
                    val end = shouldStopPage(
                        page = requestedPage,
                        pageSize = pageSize,
                        receivedCount = data.list.size,
                        accumulatedCount = merged.size,
                        total = data.total,
                        pages = data.pages,
                        addedUniqueCount = merged.size - (if (reset) 0 else _state.value.rows.size)
                    )
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        rows = merged,
                        total = data.total,
                        page = if (end) requestedPage else requestedPage + 1,
                        endReached = end
                    )
                }
                .onFailure { cause ->
                    if (generation != requestGeneration) return@onFailure
                    // Rows and page are kept on failure, so a later loadMore retries the same
                    // page.
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        error = cause.toUserMessage()
                    )
                }
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
