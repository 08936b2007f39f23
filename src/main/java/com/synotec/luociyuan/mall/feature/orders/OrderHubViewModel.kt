/*
 * Loads a paged order list for one hub category and publishes it as a StateFlow of UI state. The
 * first load starts on construction. Changing the tab or calling refresh restarts at page 1 and
 * cancels the load in flight, while loadMore adds the next page only when no load is running and
 * more pages remain. Each category reads from its own source, and the results are mapped to hub
 * items, merged and de-duplicated by key.
 */
package com.synotec.luociyuan.mall.feature.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxDataSource
import com.synotec.luociyuan.mall.feature.packagecenter.PackageDataSource
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrderListRequest

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderHubViewModel(
    private val category: OrderHubCategory,
    private val commerceRepository: CommerceRepository,
    private val blindBoxDataSource: BlindBoxDataSource,
    private val packageDataSource: PackageDataSource,
    private val memberId: Long?,
) : ViewModel() {

    /**
     * Holds the latest load; a refresh cancels it before launching, while an append leaves it
     * running and just replaces the reference.
     */
    private var job: Job? = null
    private val _state = MutableStateFlow(OrderHubUiState())
    val state: StateFlow<OrderHubUiState> = _state.asStateFlow()
    val tabs: List<OrderHubTab> = category.tabs()

    init {
        refresh()
    }

    fun selectTab(tab: OrderHubTab) {
        // Choosing the tab already shown does nothing, so it does not trigger a reload.
        if (_state.value.tab == tab) return
        _state.value = _state.value.copy(tab = tab)
        refresh()
    }

    fun refresh() = load(page = 1, append = false)

    fun loadMore() {
        val state = _state.value
        // Allows one page request at a time and stops paging once hasMore is false.
        if (state.loading || state.loadingMore || !state.hasMore) return
        load(page = state.page + 1, append = true)
    }

    private fun load(page: Int, append: Boolean) {
        if (!append) {
            job?.cancel()
        }
        job = viewModelScope.launch {
            // A refresh clears items and sets loading, so the list shows empty; an append keeps
            // items and sets loadingMore instead.
            _state.value = _state.value.copy(
                loading = !append,
                loadingMore = append,
                error = null,
                items = if (append) _state.value.items else emptyList(),
            )
            runCatching {
                // The tab is read when the coroutine runs, not when load was called.
                val tab = _state.value.tab
                val result = when (category) {
                    OrderHubCategory.ALL -> commerceRepository.aggregateOrders(tab.aggregateStatus(), page).mapItems { it.toHubItem() }
                    OrderHubCategory.MALL, OrderHubCategory.GROUP_BUY -> {
                        val (apiStatus, statuses) = tab.standardQuery()
                        // An api status that matches no enum entry falls back to ALL, while the
                        // status list is still passed through.
                        val status = StandardOrderStatus.entries.firstOrNull { it.apiValue == apiStatus } ?: StandardOrderStatus.ALL
                        commerceRepository.orders(
                            status,
                            page,
                            // mall orders are source 1, group-buy orders source 4
                            source = if (category == OrderHubCategory.MALL) 1 else 4,
                            statusList = statuses,
                        ).mapItems { it.toHubItem() }
                    }
                    OrderHubCategory.BLIND -> blindBoxDataSource.orders(page, tab.blindStatus()).mapItems { it.toHubItem() }
                    OrderHubCategory.PACKAGE -> packageDataSource.orders(
                        PackageOrderListRequest(memberId, tab.packageStatus(), page),
                    ).mapItems { it.toHubItem() }
                }
                val incoming = result.list
                val combined = if (append) _state.value.items + incoming else incoming
                // distinctBy keeps the first item for each key, so a repeat on a later page keeps
                // its earlier place. hasMore needs a non-empty page and then either pages above
                // the current page, or, when pages is zero or negative, a total that is zero or
                // negative or not yet reached by the combined count before de-duplication; for
                // example pages 0, total 25 and 20 combined gives true.
                _state.value = _state.value.copy(
                    loading = false,
                    loadingMore = false,
                    items = combined.distinctBy { it.key },
                    page = page,
                    hasMore = incoming.isNotEmpty() && (result.pages > page || (result.pages <= 0 && (result.total <= 0L || combined.size < result.total))),
                )
            }.onFailure {
                // a load replaced by a newer one must not report its cancellation as an error
                if (it is CancellationException) throw it
                // A null or blank exception message falls back to the shared copy text.
                _state.value = _state.value.copy(
                    loading = false,
                    loadingMore = false,
                    error = it.message?.takeIf(String::isNotBlank) ?: AppCopy.text("copy.commerce.orders.feedback.006"),
                )
            }
        }
    }
}

/**
 * Keeps the paging fields as they are and transforms only the list.
 */
private inline fun <T> PageData<T>.mapItems(transform: (T) -> OrderHubItem): PageData<OrderHubItem> =
    PageData(page = page, pageSize = pageSize, pages = pages, total = total, list = list.map(transform))
