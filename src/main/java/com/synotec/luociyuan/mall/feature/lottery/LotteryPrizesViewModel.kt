/*
 * Loads pages of won prizes from the data source into one StateFlow, starting with page 1 when
 * created. refresh starts again from page 1 and cancels any load still running. loadMore adds the
 * next page, but only when nothing is loading and more pages remain. select and dismissSelected
 * only set or clear the chosen win.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.ui.common.toUserMessage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LotteryPrizesViewModel(
    private val repository: LotteryDataSource,
) : ViewModel() {
    private val _state = MutableStateFlow(LotteryPrizesState())
    val state: StateFlow<LotteryPrizesState> = _state.asStateFlow()

    /**
     * The latest load; refresh cancels it, but appends leave it running.
     */
    private var job: Job? = null

    init {
        refresh()
    }

    fun refresh() = load(page = 1, append = false)

    fun loadMore() {
        val current = _state.value
        // Blocks overlapping appends and paging past the end; e.g. after page 2 with hasMore true,
        // this asks for page 3.
        if (!current.loading && !current.loadingMore && current.hasMore) {
            load(page = current.page + 1, append = true)
        }
    }

    fun select(win: LotteryWinDto) {
        _state.value = _state.value.copy(selected = win)
    }

    fun dismissSelected() {
        _state.value = _state.value.copy(selected = null)
    }

    private fun load(page: Int, append: Boolean) {
        if (!append) {
            job?.cancel()
        }
        job = viewModelScope.launch {
            // A refresh clears the list and sets loading; an append keeps the current wins and
            // sets loadingMore instead.
            _state.value = _state.value.copy(loading = !append, loadingMore = append, error = null, wins = if (append) _state.value.wins else emptyList())
            runCatching { repository.wins(page = page) }
                .onSuccess { paged ->
                    val merged = if (append) _state.value.wins + paged.list else paged.list
                    // Drops repeated ids and keeps the first one, so pages that overlap don't show
                    // the same win twice.
                    val unique = merged.distinctBy { it.id }
                    // Without a page count, keep paging unless the known total has been reached
                    val hasMore = paged.list.isNotEmpty() && (paged.pages > page || (paged.pages <= 0 && !(paged.total > 0 && merged.size >= paged.total)))
                    _state.value = _state.value.copy(
                        loading = false,
                        loadingMore = false,
                        wins = unique,
                        page = page,
                        hasMore = hasMore,
                    )
                }
                .onFailure {
                    // Rethrows cancellation, so a load cancelled by refresh ends without setting
                    // an error.
                    if (it is CancellationException) throw it
                    // The wins already shown stay in place; only the flags and the error message
                    // change.
                    _state.value = _state.value.copy(loading = false, loadingMore = false, error = it.toUserMessage())
                }
        }
    }
}
