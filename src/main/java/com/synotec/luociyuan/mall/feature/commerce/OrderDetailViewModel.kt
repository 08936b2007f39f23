/*
 * Loads the order for the orderNo given at construction and exposes it through a read-only
 * StateFlow. refresh runs once from init and again on demand. consumeMessage clears message once
 * the UI has shown it.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OrderDetailViewModel(
    private val repository: CommerceRepository,
    private val orderNo: String
) : ViewModel() {
    private val _state = MutableStateFlow(OrderDetailUiState())
    val state: StateFlow<OrderDetailUiState> =
        _state.asStateFlow()

    init { refresh() }

    /**
     * 刷新订单详情。
     * 创建时会立刻调用一次。
     */
    fun refresh() {
        viewModelScope.launch {
            // copy keeps the current order on screen while reloading, and clears error and blocked
            // so that old ones do not stay visible.
            _state.value = _state.value.copy(
                loading = true,
                error = null,
                blocked = null
            )
            runCatching { repository.orderDetail(orderNo) }
                .onSuccess {
                    // Builds a fresh state, so any pending message is cleared as well.
                    _state.value = OrderDetailUiState(
                        loading = false,
                        order = it
                    )
                }
                .onFailure {
                    _state.value = _state.value.copy(loading = false).failure(it)
                }
        }
    }

    /**
     * 消费一次性提示：清空 message。
     */
    fun consumeMessage() {
        _state.value = _state.value.copy(message = null)
    }
}
