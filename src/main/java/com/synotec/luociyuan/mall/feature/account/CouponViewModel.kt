/*
 * Keeps one member's coupon list in a StateFlow and loads the first page on creation. Refresh
 * restarts at page 1, and loadMore continues from the stored next page while more remain. Both
 * share one loader that skips calls during a running load, then merges the page or records an
 * error.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.data.account.AccountRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CouponViewModel(
    private val repository: AccountRepository,
    private val memberId: Long,
    private val pageSize: Int = 20,
) : ViewModel() {

    private val _state = MutableStateFlow(CouponListState())
    val state: StateFlow<CouponListState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() = load(reset = true)

    fun loadMore() {
        if (_state.value.hasMore) load(reset = false)
    }

    private fun load(reset: Boolean) {
        val current = _state.value
        // Drops a request while either kind of load is already in progress.
        if (current.isLoading || current.isLoadingMore) return
        // A refresh always fetches page 1 and ignores the stored next page.
        val page = if (reset) 1 else current.nextPage
        viewModelScope.launch {
            _state.value = current.copy(
                isLoading = reset,
                isLoadingMore = !reset,
                error = null,
                authenticationRequired = false,
            )
            runCatching {
                val pageResult = repository.loadCoupons(memberId, page, pageSize)
                // Merges against the latest state, not the earlier snapshot, so it builds on the
                // loading flags just set.
                _state.value = mergeCouponPage(
                    previous = _state.value,
                    incoming = pageResult.coupons,
                    requestedPage = page,
                    total = pageResult.total,
                    pageSize = pageSize,
                    pages = pageResult.pages,
                    reset = reset,
                )
            }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    // Coroutine cancellation is rethrown above, and other failures clear both
                    // flags and keep the coupons already shown.
                    _state.value = _state.value.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        error = throwable.toAccountMessage(),
                        authenticationRequired = throwable.isAuthenticationRequired(),
                    )
                }
        }
    }
}
