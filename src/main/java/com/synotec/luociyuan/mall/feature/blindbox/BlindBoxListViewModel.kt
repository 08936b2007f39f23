/*
 * Holds the blind box list screen state and fills it from the repository one page at a time.
 * refresh loads the categories and the first page, and loadMore appends the next page. Both
 * methods write one StateFlow and share loadJob.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BlindBoxListViewModel(
    private val repository: BlindBoxDataSource,
) : ViewModel() {
    private val _state = MutableStateFlow(BlindBoxListState())
    val state: StateFlow<BlindBoxListState> = _state.asStateFlow()
    /**
     * The latest load job. refresh cancels it before starting, which also stops a running
     * loadMore.
     */
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Resets to page 1 with an empty list before fetching, so items from the previous
            // category are not shown while the new ones load.
            _state.value = _state.value.copy(loading = true, loadingMore = false, errorMessage = null, page = 1, activities = emptyList())
            try {
                val categories = repository.categories()
                // A stored selection falls back to null when the new category list no longer has
                // that id.
                val selected = _state.value.selectedCategoryId
                    ?.takeIf { selectedId -> categories.any { it.id == selectedId } }
                val page = repository.activities(page = 1, categoryId = selected)
                _state.value = _state.value.copy(
                    loading = false,
                    categories = categories,
                    selectedCategoryId = selected,
                    activities = page.list,
                    total = page.total,
                    hasMore = !(page.list.isEmpty() ||
                        (page.pages <= 1 && (page.pages > 0 || page.total <= page.list.size))),
                )
            } catch (error: Throwable) {
                // Cancellation is rethrown, so a load that refresh replaced ends without setting
                // an error message.
                if (error is CancellationException) throw error
                _state.value = _state.value.copy(loading = false, errorMessage = error.toUserMessage())
            }
        }
    }

    fun selectCategory(categoryId: Long?) {
        // Picking the same id does nothing. A new id is stored before refresh so that refresh
        // reads it.
        if (_state.value.selectedCategoryId == categoryId) return
        _state.value = _state.value.copy(selectedCategoryId = categoryId)
        refresh()
    }

    fun loadMore() {
        val current = _state.value
        if (current.loading || current.loadingMore || !current.hasMore) return
        loadJob = viewModelScope.launch {
            _state.value = _state.value.copy(loadingMore = true, errorMessage = null)
            try {
                val nextPage = current.page + 1
                val page = repository.activities(page = nextPage, categoryId = current.selectedCategoryId)
                val merged = (current.activities + page.list).distinctBy { it.id }
                _state.value = _state.value.copy(
                    loadingMore = false,
                    page = nextPage,
                    activities = merged,
                    hasMore = !(page.list.isEmpty() ||
                        (page.pages <= nextPage &&
                            (page.pages > 0 || (page.total > 0L && merged.size >= page.total)))),
                )
            } catch (error: Throwable) {
                if (error is CancellationException) throw error
                _state.value = _state.value.copy(loadingMore = false, errorMessage = error.toUserMessage())
            }
        }
    }
}
