/*
 * Loads the exchange card list from the repository into a state flow that the screen observes, and
 * starts the first load on creation.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 兑换专区列表页 ViewModel。
 */
class ExchangeCardsViewModel(
    private val repository: ExchangeRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ExchangeCardsState())
    val state: StateFlow<ExchangeCardsState> = _state.asStateFlow()

    init { refresh() }

    fun refresh() {
        // Using copy keeps the cards already shown visible while reloading, and clears any earlier
        // error.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Any thrown failure becomes a user message. Either outcome replaces the whole state,
            // so a failed refresh also empties the card list.
            runCatching { repository.cards() }
                .onSuccess { list ->
                    _state.value = ExchangeCardsState(loading = false, cards = list)
                }
                .onFailure { e: Throwable ->
                    _state.value = ExchangeCardsState(loading = false, error = e.toUserMessage())
                }
        }
    }
}
