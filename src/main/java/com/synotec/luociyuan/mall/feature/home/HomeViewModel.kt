/*
 * Loads home content and its paged feed from the data source and publishes them as three flows:
 * the overall load result, the feed state and a background-refresh flag. Both refresh paths
 * replace the content and reset the feed to its first page, while category changes and paging
 * touch only the feed. A shared version counter lets each coroutine drop its result when a newer
 * refresh or category change has begun, and those requests also cancel earlier feed jobs.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.data.HomeContent
import com.synotec.luociyuan.mall.data.HomeDataSource
import com.synotec.luociyuan.mall.ui.common.Loadable
import com.synotec.luociyuan.mall.ui.common.toUserMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * catalogOnly switches both refresh paths to loading the mixed catalog.
 */
class HomeViewModel(
    private val repository: HomeDataSource,
    private val catalogOnly: Boolean = false
) : ViewModel() {

    private val _state = MutableStateFlow<Loadable<HomeContent>>(Loadable.Loading)
    val state: StateFlow<Loadable<HomeContent>> = _state.asStateFlow()

    private val _feed = MutableStateFlow(HomeFeedState())
    val feed: StateFlow<HomeFeedState> = _feed.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    /**
     * Bumped by both refreshes and by selectCategory, never by page loads; a response applies only
     * if the value is unchanged since its request began.
     */
    private var version = 0
    private var refreshJob: Job? = null
    private var feedJob: Job? = null

    init {
        refresh()
    }

    /** 后台刷新：已有内容时保留当前内容，不切换到加载状态；否则走 [refresh]。 */
    fun refreshSilent() {
        // Only a Ready state is kept on screen; Loading or Failed goes through the full refresh,
        // which shows loading again.
        if (_state.value !is Loadable.Ready) {
            refresh()
            return
        }
        refreshJob?.cancel()
        feedJob?.cancel()
        // The cancelled feed job rethrows without clearing loading, so it is reset here, or
        // loadMore and retryFeed would stay blocked.
        _feed.value = _feed.value.copy(loading = false)
        val requestVersion = ++version
        _refreshing.value = true
        refreshJob = viewModelScope.launch {
            try {
                val home = if (catalogOnly) repository.loadMixedCatalog() else repository.loadHome()
                if (requestVersion != version) return@launch
                _feed.value = HomeFeedState(
                    items = home.feedItems,
                    categoryId = null,
                    pages = home.feedPages,
                    total = home.feedTotal
                )
                _state.value = Loadable.Ready(home)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // 静默刷新失败不打扰用户
            } finally {
                // Clears the flag only if this coroutine is still refreshJob or that job has
                // ended, so a newer silent refresh keeps its flag on.
                if (refreshJob?.isActive != true || refreshJob === coroutineContext[Job]) {
                    _refreshing.value = false
                }
            }
        }
    }

    fun refresh() {
        refreshJob?.cancel()
        feedJob?.cancel()
        // A cancelled silent refresh will not clear its own flag, because refreshJob now points at
        // the new, active job.
        _refreshing.value = false
        val requestVersion = ++version
        refreshJob = viewModelScope.launch {
            _state.value = Loadable.Loading
            try {
                val home = if (catalogOnly) repository.loadMixedCatalog() else repository.loadHome()
                if (requestVersion != version) return@launch
                _feed.value = HomeFeedState(
                    items = home.feedItems,
                    categoryId = null,
                    pages = home.feedPages,
                    total = home.feedTotal
                )
                _state.value = Loadable.Ready(home)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (requestVersion != version) return@launch
                _state.value = Loadable.Failed(e.toUserMessage())
            }
        }
    }

    fun selectCategory(id: Long?) {
        // Selecting the current category, including null at start, does nothing.
        if (_feed.value.categoryId == id) return
        feedJob?.cancel()
        // Bumping the version discards any in-flight page load or refresh result.
        version += 1
        _feed.value = HomeFeedState(categoryId = id)
        loadPage(1)
    }

    fun loadMore() {
        val current = _feed.value
        // Example: on page 3 of 3 it returns; while pages is 0, nothing loads.
        if (current.loading || current.page >= current.pages) return
        loadPage(current.page + 1)
    }

    fun retryFeed() {
        if (_feed.value.loading) return
        // With no items, page 1 is tried again; otherwise the page after the last loaded one, e.g.
        // 3 when page is 2.
        loadPage(if (_feed.value.items.isEmpty()) 1 else _feed.value.page + 1)
    }

    private fun loadPage(page: Int) {
        val before = _feed.value
        val requestVersion = version
        _feed.value = before.copy(loading = true, error = null)
        feedJob = viewModelScope.launch {
            try {
                val res = repository.loadHomeFeed(before.categoryId, page)
                if (requestVersion != version) return@launch
                val merged = if (page == 1) res.list else before.items + res.list
                // Items are keyed by type and id and the first occurrence wins, so an entry
                // repeated on the next page appears once.
                _feed.value = before.copy(
                    items = merged.distinctBy { it.type to it.id },
                    page = page,
                    pages = res.pages,
                    total = res.total,
                    loading = false,
                    error = null
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (requestVersion == version) {
                    _feed.value = before.copy(loading = false, error = e.toUserMessage())
                }
            }
        }
    }
}
