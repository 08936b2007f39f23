package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.synotec.luociyuan.mall.core.copy.AppCopy

/**
 * Footer content for the checkout route. It reads the ui state each time it runs, so the footer
 * follows state changes.
 */
private class CheckoutRouteFooter(
    private val viewModel: CheckoutViewModel,
    private val state: State<CheckoutUiState>,
    private val showPayment: MutableState<Boolean>,
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the caller reports no change and the composer allows skipping.
        if (changed and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress())
                traceEventStart(
                    -2027451120,
                    changed,
                    -1,
                    "com.synotec.luociyuan.mall.feature.commerce.CheckoutRoute.<anonymous> (CartCheckoutScreens.kt:230)",
                )
            val snapshot = state.value.snapshot
            // The footer is shown only when there is something to check out
            if (snapshot != null && !snapshot.lines.isEmpty()) {
                val payableAmount = state.value.payableAmount
                val actionText = if (state.value.submitting) AppCopy.text(
                    "copy.commerce.checkout.text.016"
                ) else AppCopy.text("copy.commerce.checkout.text.028")
                // The button stays disabled while a submission is in progress, and its label
                // switches to the submitting text.
                val enabled = !state.value.submitting
                composer.startReplaceGroup(-1746271574)
                // The handler captures snapshot and reads its orderNo when clicked. It is rebuilt
                // for a new snapshot or view model instance, so it never acts on a stale order.
                val invalid = composer.changedInstance(snapshot) or
                    composer.changedInstance(viewModel)
                var remembered = composer.rememberedValue()
                if (invalid || remembered == Composer.Empty) {
                    // An existing order goes straight to payment, otherwise the payment picker opens
                    val onCheckout = {
                        if (snapshot.orderNo != null) {
                            viewModel.continuePayment()
                        } else {
                            showPayment.value = true
                        }
                    }
                    composer.updateRememberedValue(onCheckout)
                    remembered = onCheckout
                }
                val onCheckout = remembered as Function0<Unit>
                composer.endReplaceGroup()
                CheckoutFooter(payableAmount, actionText, enabled, onCheckout, composer, 0, 0)
            }
            if (isTraceInProgress()) traceEventEnd()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
