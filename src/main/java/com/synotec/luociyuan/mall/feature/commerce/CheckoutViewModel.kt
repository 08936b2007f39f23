/*
 * Drives a checkout screen: it loads a checkout snapshot for an optional order number, tracks the
 * chosen coupon and submission progress in one state flow, and maps payment results to completed,
 * blocked or pending state. Each submit path reads the current snapshot and coupon, marks the
 * state as submitting, re-checks the coupon through refreshCouponSelection, and then hands the
 * order to the repository. The repository's answer is passed to applySubmission. Loading starts in
 * init, so the submit paths do nothing until a snapshot has arrived.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutSnapshot
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.data.commerce.CheckoutSubmission
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val repository: CommerceRepository,
    private val orderNo: String? = null,
) : ViewModel() {
    /**
     * Single source of truth for the screen; every method replaces this value instead of mutating
     * it.
     */
    private val _state = MutableStateFlow(CheckoutUiState())
    val state: StateFlow<CheckoutUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    /** True once a snapshot with at least one line is loaded, so there is something to pay for. */
    fun hasSubmitFacts(): Boolean = _state.value.snapshot?.lines?.isNotEmpty() == true

    fun refresh() {
        viewModelScope.launch {
            // A whole new state is built here rather than copied, so a refresh also drops the
            // selected coupon, feedback and any completed, blocked or pending result.
            _state.value = CheckoutUiState(loading = true)
            runCatching { repository.checkout(orderNo) }
                .onSuccess { snapshot ->
                    _state.value = CheckoutUiState(
                        loading = false,
                        snapshot = snapshot,
                    )
                }
                .onFailure { error ->
                    _state.value = CheckoutUiState(loading = false).failure(error)
                }
        }
    }

    fun selectCoupon(coupon: CommerceCouponDto?) {
        // Clearing feedback lets an earlier coupon or balance message disappear as soon as the
        // user picks again.
        _state.value = _state.value.copy(selectedCoupon = coupon, feedback = null)
    }

    fun submitBalance() {
        val current = _state.value
        val snapshot = current.snapshot ?: return
        // Both guards run before the coroutine starts, so without a snapshot, or while a submit is
        // in flight, the call is a no-op.
        if (current.submitting) return
        val selectedCoupon = current.selectedCoupon

        viewModelScope.launch {
            _state.value = _state.value.copy(
                submitting = true,
                createdOrderNo = null,
                paymentNotice = null,
                feedback = null,
                blocked = null,
            )
            runCatching {
                // runCatching's block is inlined, so return@launch leaves the whole coroutine and
                // skips onSuccess and onFailure; the null branch has already reset submitting
                // itself.
                val (refreshedSnapshot, refreshedCoupon) = refreshCouponSelection(snapshot, selectedCoupon)
                    ?: return@launch
                val payableAmount = checkoutPayableAmount(refreshedSnapshot, refreshedCoupon)
                // The balance check uses the refreshed coupon, so a coupon that changed on the
                // server is priced before the order is sent.
                if (payableAmount > refreshedSnapshot.balance) {
                    _state.value = _state.value.copy(
                        submitting = false,
                        feedback = AppCopy.text("copy.commerce.checkout.feedback.001"),
                    )
                    return@launch
                }
                repository.submitBalanceOrder(refreshedSnapshot, refreshedCoupon)
            }
                .onSuccess(::applySubmission)
                .onFailure { error -> _state.value = _state.value.copy(submitting = false).failure(error) }
        }
    }

    fun submitWechat() {
        submitPayment(PaymentChannel.WECHAT)
    }

    fun submitAlipay() {
        submitPayment(PaymentChannel.ALIPAY)
    }

    /**
     * Goes through the same path as submitAlipay.
     */
    fun continuePayment() {
        submitPayment(PaymentChannel.ALIPAY)
    }

    fun submitPayment(channel: PaymentChannel) {
        val current = _state.value
        val snapshot = current.snapshot ?: return
        if (current.submitting) return
        val selectedCoupon = current.selectedCoupon

        viewModelScope.launch {
            _state.value = _state.value.copy(
                submitting = true,
                createdOrderNo = null,
                paymentNotice = null,
                feedback = null,
                blocked = null,
            )
            runCatching {
                val (refreshedSnapshot, refreshedCoupon) = refreshCouponSelection(snapshot, selectedCoupon)
                    ?: return@launch
                // An order that already exists is resumed first; only if there is no order number,
                // or the repository returns null for it, is a new external order created.
                val existing = refreshedSnapshot.orderNo?.let { repository.continueExistingOrder(it) }
                existing ?: repository.submitExternalOrder(refreshedSnapshot, refreshedCoupon, channel)
            }
                .onSuccess(::applySubmission)
                .onFailure { error -> _state.value = _state.value.copy(submitting = false).failure(error) }
        }
    }

    fun dismissBlocked() {
        _state.value = _state.value.copy(createdOrderNo = null, blocked = null)
    }

    fun dismissPaymentNotice() {
        _state.value = _state.value.copy(createdOrderNo = null, paymentNotice = null)
    }

    private suspend fun refreshCouponSelection(
        snapshot: CheckoutSnapshot,
        selectedCoupon: CommerceCouponDto?,
    ): Pair<CheckoutSnapshot, CommerceCouponDto?>? {
        // For an existing order, the coupons are not fetched again, and the snapshot and selection
        // pass through unchanged.
        if (!snapshot.orderNo.isNullOrBlank()) return snapshot to selectedCoupon

        val refreshedCoupons = repository.refreshCheckoutCoupons(snapshot)
        val refreshedSnapshot = snapshot.copy(coupons = refreshedCoupons)
        // The match is by couponInstanceId, so a refreshed coupon object replaces the stale one
        // even if its other fields changed.
        val refreshedCoupon = selectedCoupon?.let { selected ->
            refreshedCoupons.firstOrNull { it.couponInstanceId == selected.couponInstanceId }
        }
        // Example: the user picked coupon instance 7 and the refreshed list no longer holds 7, so
        // the selection is cleared, feedback 004 is shown and null stops the payment. With no
        // coupon picked, the method always continues.
        if (selectedCoupon != null && refreshedCoupon == null) {
            _state.value = _state.value.copy(
                snapshot = refreshedSnapshot,
                selectedCoupon = null,
                submitting = false,
                feedback = AppCopy.text("copy.commerce.checkout.feedback.004"),
            )
            return null
        }

        _state.value = _state.value.copy(
            snapshot = refreshedSnapshot,
            selectedCoupon = refreshedCoupon,
        )
        return refreshedSnapshot to refreshedCoupon
    }

    /**
     * Blocked and Pending keep an order number in createdOrderNo, while Completed clears it; the
     * dismiss methods reset it again.
     */
    private fun applySubmission(result: CheckoutSubmission) {
        _state.value = when (result) {
            is CheckoutSubmission.Completed -> _state.value.copy(
                submitting = false,
                completedOrderNo = result.orderNo,
                completedAmount = result.paidAmount,
                createdOrderNo = null,
                paymentNotice = null,
            )
            is CheckoutSubmission.Blocked -> _state.value.copy(
                submitting = false,
                paymentNotice = null,
                blocked = result.reason,
                createdOrderNo = result.createdOrderNo,
            )
            is CheckoutSubmission.Pending -> _state.value.copy(
                submitting = false,
                blocked = null,
                paymentNotice = result.message,
                createdOrderNo = result.orderNo,
            )
        }
    }
}
