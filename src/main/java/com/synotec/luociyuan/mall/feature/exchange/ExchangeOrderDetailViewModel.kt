/*
 * Loads one exchange order as soon as the view model is created and exposes the result as
 * read-only state. The state starts as loading and is replaced once, by either the fetched detail
 * or a user-facing error message.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExchangeOrderDetailViewModel(id: Long, repository: ExchangeRepository) : ViewModel() {

    private val _state = MutableStateFlow(ExchangeOrderDetailState())
    val state: StateFlow<ExchangeOrderDetailState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // runCatching turns any thrown exception, cancellation included, into a failure, so
            // either outcome clears loading.
            runCatching { repository.orderDetail(id) }
                .onSuccess { detail -> _state.value = ExchangeOrderDetailState(loading = false, detail = detail) }
                .onFailure { _state.value = ExchangeOrderDetailState(loading = false, error = it.toUserMessage()) }
        }
    }
}
