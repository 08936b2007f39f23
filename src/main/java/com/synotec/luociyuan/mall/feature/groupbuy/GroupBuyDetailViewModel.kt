/*
 * Drives the group-buy activity screen, from loading the activity through SKU and quantity choice,
 * coupon lookup, payment and confirmation. Every action reads and replaces one immutable
 * GroupBuyDetailState held in a StateFlow, and the UI only observes it. The order of calls is load
 * detail, open the SKU sheet, confirm, choose a payment, then submit, which creates or resumes an
 * order and polls it until it is paid. A failed or abandoned payment leaves the order number as
 * pendingOrderNo. Resuming then reuses that order through continuePay instead of creating a new
 * one.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.feature.commerce.BalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentPreparation
import com.synotec.luociyuan.mall.feature.commerce.toPaymentPreparation
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * activityId is fixed for the instance, so every repository call and coupon key targets this one
 * activity.
 */
class GroupBuyDetailViewModel(
    private val repository: GroupBuyDataSource,
    private val paymentLauncher: PaymentLauncher,
    private val balanceProvider: BalanceProvider,
    private val androidAppPayBackendEnabled: Boolean,
    private val activityId: Long,
) : ViewModel() {
    /**
     * All updates are copy-and-replace on this flow, so each write must start from the latest
     * _state.value or it would drop fields changed by another coroutine.
     */
    private val _state = MutableStateFlow(GroupBuyDetailState())
    val state: StateFlow<GroupBuyDetailState> = _state.asStateFlow()
    /**
     * Holds at most one order-status poller, and a new poll cancels the previous one.
     */
    private var pollJob: Job? = null
    /**
     * Shared by the immediate and debounced coupon loads, so starting either one cancels whichever
     * is still running.
     */
    private var couponJob: Job? = null
    /**
     * Activity id, SKU id and quantity of the last coupon request, used to skip repeat fetches.
     */
    private var lastCouponKey: Triple<Long, Long, Int>? = null

    init {
        // Starts the first detail load as soon as the view model is created.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // The spinner shows only while no detail has loaded yet, so a later refresh keeps the
            // old content on screen.
            _state.value = _state.value.copy(isLoading = _state.value.detail == null, userMessage = null)
            // On success the selection falls back in turn to the first SKU not sold out, then the
            // first SKU, then null for an empty list; it is reset on every refresh while quantity
            // is left as it was.
            runCatching { repository.activity(activityId) }
                .onSuccess { detail ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        detail = detail,
                        selectedSkuId = detail.skuList.firstOrNull { !it.soldOut }?.skuId ?: detail.skuList.firstOrNull()?.skuId,
                    )
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(isLoading = false, userMessage = error.toUserMessage())
                }
        }
    }

    fun openSkuSheet() {
        // Opening needs a loaded detail and is refused while a payment is being submitted.
        _state.value.detail ?: return
        if (_state.value.submitting) return
        _state.value = _state.value.copy(isSkuSheetVisible = true, userMessage = null)
        refreshCoupons()
    }

    fun refreshCoupons() {
        // With no selected SKU there is nothing to price, so coupons are not requested.
        val sku = _state.value.selectedSku ?: return
        // Once an order is pending, payment resumes through continuePay, which takes no coupon, so
        // coupon lookups stop.
        if (_state.value.pendingOrderNo != null) return
        // Skip reloading when activity, SKU and quantity are unchanged.
        val key = Triple(activityId, sku.skuId, _state.value.quantity)
        // For example, reopening the sheet with the same SKU and quantity 2 finds the same key and
        // makes no request.
        if (key == lastCouponKey) return
        lastCouponKey = key
        // Drops an in-flight request for an older key so its late result cannot overwrite the
        // newer list.
        couponJob?.cancel()
        couponJob = viewModelScope.launch {
            runCatching { repository.availableCoupons(activityId, key.second, key.third) }
                .onSuccess { coupons ->
                    val current = _state.value.selectedCoupon
                    // The chosen coupon survives only if the new list still has the same instance
                    // id with a payAmount; otherwise the selection is cleared.
                    _state.value = _state.value.copy(
                        availableCoupons = coupons,
                        selectedCoupon = current?.takeIf { selected ->
                            coupons.any { it.couponInstanceId == selected.couponInstanceId && it.payAmount != null }
                        },
                        couponsLoadFailed = false,
                    )
                }
                .onFailure { error ->
                    if (error is CancellationException) {
                        // A cancelled fetch forgets its key so the next call can retry it, but
                        // only when no newer key has replaced it in the meantime.
                        if (lastCouponKey == key) lastCouponKey = null
                        throw error
                    }
                    // On failure the list and selection are cleared and the failure flag is set,
                    // so no stale coupon stays applied.
                    _state.value = _state.value.copy(availableCoupons = emptyList(), selectedCoupon = null, couponsLoadFailed = true)
                }
        }
    }

    fun scheduleCouponsRefresh() {
        // Cancelling here also stops a running fetch, and its key reset lets the delayed call
        // below fetch again.
        couponJob?.cancel()
        couponJob = viewModelScope.launch {
            // Debounces fast quantity steps, so only the value left after 300 ms without another
            // change is priced.
            delay(300)
            refreshCoupons()
        }
    }

    fun selectCoupon(coupon: CommerceCouponDto?) {
        // A coupon without payAmount cannot be selected and becomes null, the same as passing
        // null.
        _state.value = _state.value.copy(selectedCoupon = coupon?.takeIf { it.payAmount != null })
    }

    fun dismissSkuSheet() {
        // Closing the sheet also drops the coupon choice, but is ignored mid-submission.
        if (!_state.value.submitting) _state.value = _state.value.copy(isSkuSheetVisible = false, selectedCoupon = null)
    }

    fun selectSku(skuId: Long) {
        val detail = _state.value.detail ?: return
        val sku = detail.skuList.firstOrNull { it.skuId == skuId } ?: return
        // Sold-out SKUs cannot be chosen.
        if (sku.soldOut || _state.value.submitting) return
        // Keeps quantity between 1 and the new SKU's stock, with stock under 1 treated as 1. For
        // example, quantity 5 with stock 3 becomes 3, and with stock 0 it becomes 1.
        val quantity = _state.value.quantity.coerceIn(1, sku.availableStock.coerceAtLeast(1).toInt())
        _state.value = _state.value.copy(selectedSkuId = skuId, quantity = quantity)
        refreshCoupons()
    }

    fun setQuantity(quantity: Int) {
        val sku = _state.value.selectedSku ?: return
        // Uses the same clamp as selectSku, so a request for 0 becomes 1 and a request above stock
        // becomes the stock.
        val maxQuantity = sku.availableStock.coerceAtLeast(1).toInt()
        _state.value = _state.value.copy(quantity = quantity.coerceIn(1, maxQuantity))
        scheduleCouponsRefresh()
    }

    fun confirmSkuAndShowPayment() {
        if (_state.value.selectedSku == null || _state.value.submitting) {
            _state.value = _state.value.copy(userMessage = AppCopy.text("copy.groupbuy.feedback.skuRequired"))
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(submitting = true, userMessage = null)
            // A failed balance lookup is stored as null, and choosePayment then refuses pay type 2
            // with a message.
            val balance = runCatching { balanceProvider.currentBalance() }.getOrNull()
            _state.value = _state.value.copy(
                isSkuSheetVisible = false,
                isPaymentChoiceVisible = true,
                balance = balance,
                submitting = false,
            )
        }
    }

    fun resumePendingPayment() {
        // Only an order left pending by a failed, cancelled or timed-out payment can be resumed.
        if (_state.value.pendingOrderNo == null || _state.value.submitting) return
        viewModelScope.launch {
            _state.value = _state.value.copy(submitting = true, userMessage = null)
            val balance = runCatching { balanceProvider.currentBalance() }.getOrNull()
            _state.value = _state.value.copy(isPaymentChoiceVisible = true, balance = balance, submitting = false)
        }
    }

    fun dismissPaymentChoice() {
        if (!_state.value.submitting) _state.value = _state.value.copy(isPaymentChoiceVisible = false)
    }

    fun choosePayment(payType: Int, channel: PaymentChannel = PaymentChannel.WECHAT) {
        val current = _state.value
        if (current.submitting) return
        // Pay type 2 is checked against the fetched balance. For example, a balance of 500 against
        // a payable amount of 800 stops here with a message and nothing is submitted.
        if (payType == 2) {
            val balance = current.balance
            if (balance == null) {
                _state.value = current.copy(userMessage = AppCopy.text("copy.payment.feedback.003"))
                return
            }
            if (balance < current.payableAmount) {
                _state.value = current.copy(userMessage = AppCopy.text("copy.payment.feedback.002"))
                return
            }
        }
        submit(payType, channel)
    }

    private fun submit(payType: Int, channel: PaymentChannel) {
        // Both values are read before the coroutine starts, so the request uses the state as it
        // was when payment was chosen.
        val pendingOrderNo = _state.value.pendingOrderNo
        val expectedAmount = _state.value.payableAmount
        // A WeChat payment of more than zero needs the backend flag and a configured launcher; a
        // zero-amount order skips this check.
        if (payType == 1 && channel == PaymentChannel.WECHAT && expectedAmount > 0 &&
            (!androidAppPayBackendEnabled || !paymentLauncher.isConfigured)
        ) {
            _state.value = _state.value.copy(
                isPaymentChoiceVisible = false,
                userMessage = AppCopy.text("copy.groupbuy.feedback.nativePayUnavailable"),
            )
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(isPaymentChoiceVisible = false, submitting = true, userMessage = null)
            runCatching {
                // A pending order is paid again as it stands, so SKU, quantity and coupon are read
                // only when a new order is created.
                val prepay = if (pendingOrderNo != null) {
                    repository.continuePay(pendingOrderNo)
                } else {
                    val skuId = _state.value.selectedSku?.skuId
                        ?: throw IllegalStateException(AppCopy.text("copy.groupbuy.feedback.skuRequired"))
                    repository.prepay(activityId, skuId, _state.value.quantity, payType, channel, _state.value.selectedCoupon?.couponInstanceId)
                }
                // Each branch that does not reach polling stores the order as pending with the
                // server's payAmount, or the local amount if that is null, so a later resume
                // charges the same order.
                when (val preparation = prepay.toPaymentPreparation(channel)) {
                    is PaymentPreparation.Settled -> poll(preparation.orderNo, prepay.payAmount ?: expectedAmount, methodLabel(payType, channel))
                    is PaymentPreparation.CapabilityMissing -> _state.value = _state.value.copy(
                        submitting = false,
                        pendingOrderNo = preparation.orderNo,
                        pendingPayAmount = prepay.payAmount ?: expectedAmount,
                        userMessage = preparation.message,
                    )
                    is PaymentPreparation.Launch -> when (val result = paymentLauncher.launch(preparation.request.copy(businessType = "group_buy"))) {
                        is PaymentLaunchResult.Returned -> poll(preparation.request.orderNo, prepay.payAmount ?: expectedAmount, methodLabel(payType, channel))
                        is PaymentLaunchResult.Cancelled -> _state.value = _state.value.copy(
                            submitting = false,
                            pendingOrderNo = preparation.request.orderNo,
                            pendingPayAmount = prepay.payAmount ?: expectedAmount,
                            userMessage = AppCopy.text("copy.payment.feedback.004"),
                        )
                        is PaymentLaunchResult.Failed -> _state.value = _state.value.copy(
                            submitting = false,
                            pendingOrderNo = preparation.request.orderNo,
                            pendingPayAmount = prepay.payAmount ?: expectedAmount,
                            userMessage = result.message,
                        )
                        is PaymentLaunchResult.Unavailable -> _state.value = _state.value.copy(
                            submitting = false,
                            pendingOrderNo = preparation.request.orderNo,
                            pendingPayAmount = prepay.payAmount ?: expectedAmount,
                            userMessage = result.message,
                        )
                    }
                }
            }.onFailure { error ->
                _state.value = _state.value.copy(submitting = false, userMessage = error.toUserMessage())
            }
        }
    }

    // Polls the order until it is paid or the timeout elapses.
    private fun poll(orderNo: String, amount: Long, method: String) {
        // Called only from submit; the flag submitting stays true until the poll ends in success,
        // timeout or error.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            runCatching {
                // With a 12 s deadline and 800 ms gaps, lookups that return at once give about
                // sixteen checks before giving up.
                val deadline = System.currentTimeMillis() + POLL_TIMEOUT_MS
                while (true) {
                    val order = repository.orderByNo(orderNo)
                    // Paying clears the pending order and sets a one-shot paidEvent that the
                    // screen must clear with consumePaidEvent.
                    if (order.isGroupBuyPaid()) {
                        AppAnalytics.track("payment_client_result", mapOf("business_type" to "group_buy", "result" to "success"))
                        _state.value = _state.value.copy(
                            submitting = false,
                            paidEvent = GroupBuyPaidEvent(orderNo, amount, method),
                            pendingOrderNo = null,
                        )
                        return@launch
                    }
                    // The deadline is tested only after an unpaid result, so at least one lookup
                    // always runs.
                    if (System.currentTimeMillis() > deadline) {
                        _state.value = _state.value.copy(
                            submitting = false,
                            pendingOrderNo = orderNo,
                            pendingPayAmount = amount,
                            userMessage = AppCopy.text("copy.payment.feedback.014"),
                        )
                        return@launch
                    }
                    delay(POLL_INTERVAL_MS)
                }
            }.onFailure {
                // A failed lookup ends polling at once and keeps the order pending so it can be
                // resumed.
                _state.value = _state.value.copy(
                    submitting = false,
                    pendingOrderNo = orderNo,
                    pendingPayAmount = amount,
                    userMessage = AppCopy.text("copy.payment.feedback.015"),
                )
            }
        }
    }

    fun consumePaidEvent() {
        // Clears the event after the screen handles it, so it is not handled a second time when
        // the state is collected again.
        _state.value = _state.value.copy(paidEvent = null)
    }

    fun consumeMessage() {
        // Clears the message after the screen shows it, so the same text is not shown again.
        _state.value = _state.value.copy(userMessage = null)
    }

    private fun methodLabel(payType: Int, channel: PaymentChannel): String {
        // Pay type 2 takes one label whatever the channel; otherwise Alipay has its own label and
        // every other channel gets the last one.
        return if (payType == 2) {
            AppCopy.text("copy.payment.text.003")
        } else if (channel == PaymentChannel.ALIPAY) {
            AppCopy.text("copy.payment.text.011")
        } else {
            AppCopy.text("copy.payment.text.007")
        }
    }

    private companion object {
        const val POLL_INTERVAL_MS = 800L
        const val POLL_TIMEOUT_MS = 12_000L
    }
}
