/*
 * Drives an order-number redemption form by publishing one PublicOrderState through a read-only
 * StateFlow. Editing the number replaces it and clears earlier feedback; redeem() marks the state
 * submitting, calls the repository in viewModelScope, then either clears the input and shows the
 * returned text, or stores a mapped error message and sign-in flag.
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

internal class PublicOrderViewModel(
    private val repository: AccountRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(PublicOrderState())
    val state: StateFlow<PublicOrderState> = _state.asStateFlow()

    /**
     * Clearing both messages stops feedback from the previous attempt showing against a newly
     * edited number.
     */
    fun setOrderNumber(value: String) {
        _state.value = _state.value.copy(
            orderNumber = value,
            successMessage = null,
            error = null,
        )
    }

    fun redeem() {
        val orderNumber = _state.value.orderNumber
        // The number is read before this check, so the request sends the text present when
        // redeem() was called.
        if (_state.value.isSubmitting) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isSubmitting = true, successMessage = null, error = null)
            try {
                val point = repository.exchangePublicOrder(orderNumber)
                _state.value = _state.value.copy(
                    orderNumber = "",
                    isSubmitting = false,
                    successMessage = point,
                )
            } catch (e: CancellationException) {
                // Cancellation must propagate to the coroutine scope.
                throw e
            } catch (error: Throwable) {
                _state.value = _state.value.copy(
                    isSubmitting = false,
                    error = error.toAccountMessage(),
                    authenticationRequired = error.isAuthenticationRequired(),
                )
            }
        }
    }
}
