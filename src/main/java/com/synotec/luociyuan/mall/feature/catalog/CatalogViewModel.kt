/*
 * Holds the catalog screen's filter selection (category, sort order, domain) and turns each change
 * into a repository load published through state, with refreshing marking quiet background
 * reloads. Every load goes through loadJob and cancels the previous one, so only the newest
 * request writes state. Construction starts the first load with the default filters.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.data.CatalogContent
import com.synotec.luociyuan.mall.data.CatalogDomain
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.ui.common.Loadable
import com.synotec.luociyuan.mall.ui.common.toUserMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CatalogViewModel(
    private val repository: MallRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<Loadable<CatalogContent>>(Loadable.Loading)
    val state: StateFlow<Loadable<CatalogContent>> = _state.asStateFlow()
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    /**
     * Current filters, read when each load runs; the select methods update them before reloading,
     * so a load always sees the latest values.
     */
    private var selectedCategoryId: Long? = null
    private var selectedOrder: String = "new"
    private var selectedDomain: CatalogDomain = CatalogDomain.MALL
    /**
     * While false, selectDomain ignores all requests, and selectedDomain stays MALL.
     */
    private var domainTabsEnabled: Boolean = false
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun enableDomainTabs(enabled: Boolean) {
        if (domainTabsEnabled == enabled) return
        domainTabsEnabled = enabled
        // Turning tabs on only unlocks selectDomain without reloading; turning them off while
        // another domain is shown returns to MALL, clears the category and reloads.
        if (!enabled && selectedDomain != CatalogDomain.MALL) {
            selectedDomain = CatalogDomain.MALL
            selectedCategoryId = null
            refresh()
        }
    }

    fun selectDomain(index: Int) {
        // An index past the last entry gets null from getOrNull and is ignored.
        val domain = CatalogDomain.entries.getOrNull(index) ?: return
        if (!domainTabsEnabled || selectedDomain == domain) return
        selectedDomain = domain
        // Switching domain resets the order to "new" but keeps selectedCategoryId.
        selectedOrder = "new"
        refresh()
    }

    fun getDomain(): CatalogDomain = selectedDomain

    fun selectCategory(categoryId: Long?) {
        // Re-selecting the same id, including null twice, triggers no reload.
        if (selectedCategoryId == categoryId) return
        selectedCategoryId = categoryId
        refresh()
    }

    fun selectOrder(orderBy: String) {
        if (selectedOrder == orderBy) return
        selectedOrder = orderBy
        refresh()
    }

    fun refreshSilent() {
        // Without Ready content there is nothing to keep on screen, so this falls back to a full
        // refresh that shows Loading.
        if (_state.value !is Loadable.Ready<*>) {
            refresh()
            return
        }
        loadJob?.cancel()
        // This reload is signalled by refreshing rather than Loading, so the current list stays
        // visible until the new content replaces it.
        _refreshing.value = true
        loadJob = viewModelScope.launch {
            try {
                _state.value = Loadable.Ready(
                    repository.loadCatalog(
                        categoryId = selectedCategoryId,
                        orderBy = selectedOrder,
                        domain = selectedDomain,
                    )
                )
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer load is not swallowed by the Throwable
                // catch below.
                throw e
            } catch (e: Throwable) {
                // 后台刷新失败不打断列表展示。
            } finally {
                // Cleared on success, failure and cancellation alike.
                _refreshing.value = false
            }
        }
    }

    fun refresh() {
        // Cancelling the previous job stops a slower earlier response from overwriting this one's
        // result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Any previous content or error is dropped before the request starts.
            _state.value = Loadable.Loading
            _state.value = runCatching {
                repository.loadCatalog(
                    categoryId = selectedCategoryId,
                    orderBy = selectedOrder,
                    domain = selectedDomain,
                )
            }.fold(
                onSuccess = { Loadable.Ready(it) },
                onFailure = { throwable ->
                    // 已被新的加载取消时不写入失败状态。
                    ensureActive()
                    Loadable.Failed(throwable.toUserMessage())
                },
            )
        }
    }
}
