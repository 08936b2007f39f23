/*
 * Holds the cart screen's state in a StateFlow that the UI reads, loading the cart as soon as the
 * view model is created. Every change goes through the repository and is followed by a fresh cart
 * load, so the shown items come from the repository rather than from local edits. Per-item changes
 * mark their cart id busy while they run, and any exception is folded into the state through
 * failure.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CartViewModel(
    private val repository: CommerceRepository,
) : ViewModel() {
    /**
     * Only this class writes the state, and `state` exposes it read-only.
     */
    private val _state = MutableStateFlow(CartUiState())
    val state: StateFlow<CartUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Sets the loading flag and clears the old error before the fetch starts.
            _state.value = _state.value.copy(loading = true, error = null)
            try {
                // Keeps the rest of the current state and replaces the loaded items.
                val items = repository.cart()
                _state.value = _state.value.copy(loading = false, items = items)
            } catch (error: Throwable) {
                // Turns loading off before applying the error, so the loading indicator stops on
                // failure too.
                _state.value = _state.value.copy(loading = false).failure(error)
            }
        }
    }

    fun setChecked(item: CartItemDto, checked: Boolean) {
        mutate(item.cartId) { repository.setCartChecked(item.cartId, checked) }
    }

    fun setAllChecked(checked: Boolean) {
        viewModelScope.launch {
            try {
                // Sends the current item list, then calls refresh to reload the cart. This path
                // does not mark any cart ids busy.
                repository.setAllCartChecked(_state.value.items, checked)
                refresh()
            } catch (error: Throwable) {
                _state.value = _state.value.failure(error)
            }
        }
    }

    fun setQuantity(item: CartItemDto, quantity: Int) {
        // The requested quantity goes through normalizedQuantity with the item's stock before it
        // is sent.
        mutate(item.cartId) { repository.setCartQuantity(item.cartId, normalizedQuantity(quantity, item.stock)) }
    }

    fun remove(item: CartItemDto) {
        mutate(item.cartId) { repository.removeCartItem(item.cartId) }
    }

    // Runs one cart change at a time per item, then reloads the cart.
    private fun mutate(cartId: Long, block: suspend () -> Unit) {
        // A call for an item that already has a change running returns without doing anything.
        if (cartId in _state.value.busyCartIds) return
        viewModelScope.launch {
            _state.value = _state.value.copy(busyCartIds = _state.value.busyCartIds + cartId)
            try {
                block()
                // Reloads the whole cart after the change but leaves the loading flag untouched.
                val items = repository.cart()
                _state.value = _state.value.copy(items = items)
            } catch (error: Throwable) {
                _state.value = _state.value.failure(error)
            } finally {
                // Runs on both success and failure, so the item can be changed again afterwards.
                _state.value = _state.value.copy(busyCartIds = _state.value.busyCartIds - cartId)
            }
        }
    }
}
