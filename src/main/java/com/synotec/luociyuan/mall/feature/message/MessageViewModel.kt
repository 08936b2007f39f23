/*
 * Runs the member message screen through one MessageUiState flow, which holds the chosen tab, the
 * loaded rows, the paging flags and a one-shot notice. reload and selectTab start again at page 1
 * of the current tab, and loadMore asks for the next page. loadPage merges either result and drops
 * it when the tab changed while it waited. open and markAllRead send read requests through the
 * repository and flip the unread flags of loaded rows only after the server accepts them. A failed
 * load sets error, a failed read action sets notice, and the screen clears notice with
 * consumeNotice.
 */
package com.synotec.luociyuan.mall.feature.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * tab indexes [MESSAGE_CATEGORIES]. error is shown full screen while items is empty, otherwise
 * in the list footer.
 */
data class MessageUiState(
    val tab: Int = 0,
    val items: List<MessageDto> = emptyList(),
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val page: Int = 0,
    val error: String? = null,
    val markingAll: Boolean = false,
    val notice: String? = null,
)

/** The screen's tabs in order: all, arrival, expiry, billing, exchange. */
val MESSAGE_CATEGORIES: List<String?> = listOf(null, "arrival", "expiry", "billing", "exchange")

class MessageViewModel(
    private val repository: MessageRepository,
    private val markAllDoneText: String,
) : ViewModel() {
    private val _state = MutableStateFlow(MessageUiState())
    val state: StateFlow<MessageUiState> = _state.asStateFlow()
    /**
     * The latest page load. reload cancels it, so a page from a tab left behind cannot land after
     * the new first page.
     */
    private var loadJob: Job? = null

    init {
        reload()
    }

    fun selectTab(index: Int) {
        // Ignores an index outside the five tabs and the tab already shown, so tapping the current
        // tab does not reload.
        if (index !in MESSAGE_CATEGORIES.indices || index == _state.value.tab) return
        _state.update { it.copy(tab = index) }
        reload()
    }

    /** Loads the first page of the current tab again, replacing the list. */
    fun reload() {
        loadJob?.cancel()
        val tab = _state.value.tab
        _state.update { it.copy(loading = true, loadingMore = false, error = null, items = emptyList(), page = 0, hasMore = false) }
        loadJob = viewModelScope.launch { loadPage(tab, 1) }
        // Launched apart from loadJob, so the next reload does not cancel it. When this request
        // fails, the repository keeps the old count.
        viewModelScope.launch { repository.refreshUnread() }
    }

    fun loadMore() {
        val current = _state.value
        // This also runs after a failure. If page 1 failed, loading is false, page is 0 and error
        // is set, so this retries with page 0 + 1 = 1.
        if (current.loading || current.loadingMore || (!current.hasMore && current.error == null)) return
        _state.update { it.copy(loadingMore = true, error = null) }
        loadJob = viewModelScope.launch { loadPage(current.tab, current.page + 1) }
    }

    private suspend fun loadPage(tab: Int, pageNum: Int) {
        try {
            val page = repository.list(MESSAGE_CATEGORIES[tab], pageNum)
            _state.update { current ->
                if (current.tab != tab) return@update current
                val items = if (pageNum == 1) page.list else current.items + page.list
                // distinctBy keeps the first copy, so a row that shifts across a page boundary is
                // listed once.
                val distinct = items.distinctBy { it.id }
                // An empty page ends paging. Otherwise a page count wins when the server sends
                // one: pages 3 with pageNum 2 means more. With pages 0, a total of 45 and 40
                // distinct rows there is also more.
                val hasMore = page.list.isNotEmpty() &&
                    (if (page.pages > 0) pageNum < page.pages else distinct.size < page.total)
                current.copy(items = distinct, page = pageNum, hasMore = hasMore, loading = false, loadingMore = false, error = null)
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Throwable) {
            // Keeps items, page and hasMore, so rows already shown stay and loadMore can retry.
            _state.update { it.copy(loading = false, loadingMore = false, error = cause.toUserMessage()) }
        }
    }

    /** Opening a message marks it read; a read message needs no request. */
    fun open(item: MessageDto) {
        if (!item.unread) return
        viewModelScope.launch {
            try {
                // markRead also reloads the unread count after the server accepts the read.
                repository.markRead(item.id)
                _state.update { current ->
                    current.copy(items = current.items.map { if (it.id == item.id) it.copy(unread = false) else it })
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.update { it.copy(notice = cause.toUserMessage()) }
            }
        }
    }

    fun markAllRead() {
        // A second tap while the request runs is dropped.
        if (_state.value.markingAll) return
        _state.update { it.copy(markingAll = true) }
        viewModelScope.launch {
            try {
                repository.markAllRead()
                _state.update { current ->
                    current.copy(markingAll = false, notice = markAllDoneText, items = current.items.map { it.copy(unread = false) })
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.update { it.copy(markingAll = false, notice = cause.toUserMessage()) }
            }
        }
    }

    /**
     * Called once the notice is shown, so the next state emission does not show it again.
     */
    fun consumeNotice() {
        _state.update { it.copy(notice = null) }
    }
}
