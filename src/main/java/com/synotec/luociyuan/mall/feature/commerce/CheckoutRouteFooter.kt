/*
 * Draws the checkout footer from the current UI state. It shows the payable amount and a button
 * whose label and enabled flag follow the submitting flag. On click it either resumes payment
 * through the view model or sets showPayment, a flag owned by the caller and shared with it, so
 * the payment picker appears. When there is no snapshot or no lines, nothing is drawn.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.synotec.luociyuan.mall.core.copy.AppCopy

private class CheckoutRouteFooter(
    private val viewModel: CheckoutViewModel,
    private val state: State<CheckoutUiState>,
    private val showPayment: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        val snapshot = state.value.snapshot
        // The footer is shown only when there is something to check out
        if (snapshot != null && !snapshot.lines.isEmpty()) {
            val payableAmount = state.value.payableAmount
            val actionText = if (state.value.submitting) AppCopy.text(
                "copy.commerce.checkout.text.016"
            ) else AppCopy.text("copy.commerce.checkout.text.028")
            val enabled = !state.value.submitting
            // The handler is keyed on snapshot so that it reads the current orderNo, since a stale
            // snapshot could send the click down the wrong branch.
            val onCheckout = remember(snapshot, viewModel) {
                // An existing order goes straight to payment, otherwise the payment picker opens
                {
                    if (snapshot.orderNo != null) {
                        viewModel.continuePayment()
                    } else {
                        showPayment.value = true
                    }
                }
            }
            CheckoutFooter(payableAmount, actionText, enabled, onCheckout)
        }
    }
}
