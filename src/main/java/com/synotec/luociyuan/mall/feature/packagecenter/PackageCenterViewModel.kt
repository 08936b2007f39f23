/*
 * Holds one package-list state per member and drives it through paged loading, search, sorting,
 * selection and an aggregated overview. Each action replaces the state with a copy. Changing kind,
 * sort or the applied search calls refresh, which cancels any running load and fetches page 1
 * again. loadMore appends the next page only when no load is running. Selection survives appending
 * but is cleared by every refresh.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * 库存 / 预售共用的包裹中心 ViewModel，负责分页加载、搜索、排序、选择与概览。
 */
class PackageCenterViewModel(
    private val repository: PackageDataSource,
    private val memberId: Long?,
    initialKind: PackageKind = PackageKind.IN_STOCK,
) : ViewModel() {
    /**
     * Single source of truth; every writer copies the latest value so concurrent coroutines only
     * overwrite the fields they set.
     */
    private val _state = MutableStateFlow(PackageCenterState(kind = initialKind))
    /**
     * Only a refresh cancels this job; loadMore relies on its own guard instead.
     */
    private var loadJob: Job? = null
    val state: StateFlow<PackageCenterState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun setKind(kind: PackageKind) {
        if (_state.value.kind == kind) return
        _state.value = _state.value.copy(
            kind = kind,
            overview = null,
        )
        refresh()
    }

    /**
     * Edits only the input text; nothing reloads until submitSearch copies it into appliedQuery.
     */
    fun setQuery(query: String) {
        _state.value = _state.value.copy(query = query)
    }

    fun setSort(sort: PackageSort) {
        if (_state.value.sort == sort) return
        _state.value = _state.value.copy(sort = sort)
        refresh()
    }

    fun submitSearch() {
        val query = _state.value.query.trim()
        // Trimming first means "  abc " after "abc" was applied counts as unchanged and skips the
        // reload.
        if (query == _state.value.appliedQuery) return
        _state.value = _state.value.copy(
            query = query,
            appliedQuery = query,
        )
        refresh()
    }

    fun clearSearch() {
        if (_state.value.query.isBlank() && _state.value.appliedQuery.isBlank()) return
        _state.value = _state.value.copy(
            query = "",
            appliedQuery = "",
        )
        refresh()
    }

    fun refresh() {
        loadPage(page = 1, append = false)
    }

    fun loadMore() {
        val current = _state.value
        // Prevents two page loads from overlapping and stops paging once the last response
        // reported no more data.
        if (current.loading || current.loadingMore || !current.hasMore) return
        loadPage(page = current.page + 1, append = true)
    }

    fun toggle(subOrderId: Long) {
        // Pre-sale packages can't be selected, so selection toggles are ignored for that kind.
        if (_state.value.kind == PackageKind.PRE_SALE) return
        _state.value = _state.value.copy(
            items = _state.value.items.map {
                if (it.item.subOrderId == subOrderId) it.copy(selected = !it.selected) else it
            },
        )
    }

    fun toggleAll() {
        if (_state.value.kind == PackageKind.PRE_SALE) return
        if (_state.value.items.isEmpty()) return
        val target = !_state.value.allSelected
        _state.value = _state.value.copy(
            items = _state.value.items.map { it.copy(selected = target) },
        )
    }

    /** 拉取当前类型的全量包裹并聚合为概览。 */
    fun showOverview() {
        if (_state.value.overviewLoading) return
        viewModelScope.launch {
            _state.value = _state.value.copy(error = null, overviewLoading = true)
            try {
                val items = repository.allPackages(_state.value.kind, memberId)
                _state.value = _state.value.copy(
                    overviewLoading = false,
                    overview = aggregatePackageOverview(items),
                )
            } catch (t: Throwable) {
                _state.value = _state.value.copy(
                    overviewLoading = false,
                    error = t.toUserMessage(),
                )
            }
        }
    }

    fun dismissOverview() {
        _state.value = _state.value.copy(overview = null)
    }

    private fun loadPage(page: Int, append: Boolean) {
        // Cancelling the old job keeps a slow earlier response from overwriting the results of a
        // newer kind, sort or query.
        if (!append) loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val before = _state.value
            // A refresh clears the list and sets hasMore to false up front, so loadMore stays
            // blocked until page 1 arrives.
            _state.value = before.copy(
                loading = !append,
                loadingMore = append,
                items = if (append) before.items else emptyList(),
                page = if (append) before.page else 1,
                hasMore = if (append) before.hasMore else false,
                error = null,
            )
            try {
                val current = _state.value
                val result = repository.packages(
                    PackageListRequest(
                        memberId = memberId,
                        orderType = current.kind.apiValue,
                        keyword = current.appliedQuery.ifBlank { null },
                        pageNum = page,
                        sortType = current.sort.wireValue,
                    ),
                )
                // If a newer refresh cancelled this job during the request, the result is
                // discarded here.
                currentCoroutineContext().ensureActive()
                // Selection is kept only when appending, because a refresh rebuilds the list from
                // page 1.
                val selectedIds = (if (append) _state.value.items else emptyList())
                    .filter { it.selected }
                    .map { it.item.subOrderId }
                    .toSet()
                val fetched = result.list.map {
                    SelectablePackage(it, it.subOrderId in selectedIds)
                }
                val incoming = if (append) _state.value.items + fetched else fetched
                val seen = mutableSetOf<Long>()
                // seen.add returns false for a repeated subOrderId, so the earliest occurrence
                // wins when pages overlap.
                val deduped = incoming.filter { seen.add(it.item.subOrderId) }
                // For hasMore, an empty page ends paging. Otherwise, pages=3 and page=2 give true.
                // With pages=0 and total=50, 40 items so far give true. The count used is the size
                // before deduplication.
                _state.value = _state.value.copy(
                    loading = false,
                    loadingMore = false,
                    items = deduped,
                    page = page,
                    total = result.total,
                    hasMore = result.list.isNotEmpty() && (
                        result.pages > page ||
                            (result.pages <= 0 && (result.total <= 0L || incoming.size < result.total))
                        ),
                )
            } catch (cancelled: CancellationException) {
                // Rethrown so that cancellation is never shown as a user-facing error.
                throw cancelled
            } catch (t: Throwable) {
                // A job cancelled while failing must not write its error over the newer load's
                // state.
                currentCoroutineContext().ensureActive()
                _state.value = _state.value.copy(
                    loading = false,
                    loadingMore = false,
                    error = t.toUserMessage(),
                )
            }
        }
    }
}
