/*
 * Runs a paged product search over the repository. The typed draft changes freely, while search()
 * fixes the trimmed keyword as submittedQuery and loads page 1, and loadMore() asks for the next
 * page of that same keyword. Both go through loadPage, which publishes loading, merged items,
 * page, hasMore and error through one StateFlow. Only the latest job is kept in searchJob, and a
 * new search cancels it.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class ProductSearchViewModel(
    private val repository: CommerceRepository,
    initialQuery: String = "",
) : ViewModel() {
    private val _state = MutableStateFlow(ProductSearchUiState())
    val state: StateFlow<ProductSearchUiState> = _state.asStateFlow()
    private var searchJob: Job? = null

    init {
        // A blank initial query leaves the default state; otherwise the trimmed text becomes the
        // draft and is searched at once.
        initialQuery.trim().takeIf { it.isNotEmpty() }?.let { query ->
            _state.value = _state.value.copy(query = query)
            search()
        }
    }

    fun updateQuery(value: String) {
        // 这里只更新输入框草稿并清除错误，不触发接口。
        _state.value = _state.value.copy(query = value, error = null)
    }

    fun search() {
        val keyword = _state.value.query.trim()
        if (keyword.isEmpty()) {
            // 空关键词直接提示，不发请求。
            _state.value = _state.value.copy(error = AppCopy.text("copy.commerce.search.feedback.001"))
            return
        }
        // Cancelling first stops an older search or page load from writing its late results over
        // the new keyword's list.
        searchJob?.cancel()
        // 新搜索先清空旧列表并重置分页。
        searchJob = viewModelScope.launch {
            _state.value = _state.value.copy(
                submittedQuery = keyword,
                items = emptyList(),
                page = 1,
                hasMore = false,
                error = null,
                loading = true,
            )
            loadPage(keyword = keyword, page = 1, append = false)
        }
    }

    fun loadMore() {
        val current = _state.value
        // loading 中或已到底时不再请求下一页。
        if (current.loading || !current.hasMore || current.submittedQuery.isBlank()) return
        // Paging uses submittedQuery, not the draft, so edits made after a search do not change
        // the keyword being paged.
        searchJob = viewModelScope.launch { loadPage(current.submittedQuery, current.page + 1, append = true) }
    }

    private suspend fun loadPage(keyword: String, page: Int, append: Boolean) {
        _state.value = _state.value.copy(loading = true, error = null)
        runCatching { repository.searchProducts(keyword, page) }
            .onSuccess { result ->
                val merged = if (append) _state.value.items + result.list else result.list
                // 按 id 去重。
                val distinct = merged.distinctBy { it.id }
                // 优先按 pages 判断，其次按 total，否则以本页是否有数据判断。
                val hasMore = when {
                    // With pages 3, page 2 gives true and page 3 gives false.
                    result.pages > 0 -> page < result.pages
                    // Counts deduplicated items; total 45 with 40 kept still leaves more.
                    result.total > 0L -> distinct.size < result.total
                    else -> result.list.isNotEmpty()
                }
                _state.value = _state.value.copy(
                    loading = false,
                    page = page,
                    items = distinct,
                    hasMore = hasMore,
                )
            }
            .onFailure {
                // runCatching would also catch coroutine cancellation, so it is rethrown to let a
                // cancelled job end without showing an error.
                if (it is CancellationException) throw it
                // page and hasMore stay unchanged, so a later loadMore asks for the same page
                // again.
                _state.value = _state.value.copy(loading = false, error = it.userMessage())
            }
    }
}
