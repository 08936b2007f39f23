/*
 * Drives the exchange card purchase screen by holding one immutable state object in a StateFlow
 * and replacing it with copies on every change. Construction triggers refresh, which loads the
 * card product; quantity, agreement and balance updates only edit that state. purchase validates
 * the state, asks the repository for a prepay order, hands off to the payment launcher when
 * payment is needed, and then polls the order status. Every coroutine outcome, success or thrown
 * error, is written back to the state as a message or an error text.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ExchangeCardPurchaseViewModel(
    private val repository: ExchangeRepository,
    private val paymentLauncher: PaymentLauncher,
    private val androidAppPayBackendEnabled: Boolean,
) : ViewModel() {
    /**
     * Each update reads the current value and writes a copy, so concurrent coroutines can
     * overwrite each other's fields; only the fields named in a copy change.
     */
    private val _state = MutableStateFlow(ExchangeCardPurchaseState())
    val state: StateFlow<ExchangeCardPurchaseState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        // A failed load keeps any previously loaded product and only sets error.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            runCatching { repository.cardProduct() }
                .onSuccess { _state.value = _state.value.copy(loading = false, product = it) }
                .onFailure { _state.value = _state.value.copy(loading = false, error = it.toUserMessage()) }
        }
    }

    fun setQuantity(value: Int) {
        val product = _state.value.product
        // Without a product or with a limit of zero or less, the quantity is forced to 1. With a
        // limit of 5, 8 becomes 5 and 0 becomes 1.
        val cap = product?.let(::exchangeCardQuantityLimit) ?: 0
        val next = if (cap > 0) value.coerceIn(1, cap) else 1
        _state.value = _state.value.copy(quantity = next)
    }

    fun setAgreed(agreed: Boolean) {
        _state.value = _state.value.copy(agreed = agreed)
    }

    fun loadBalance() {
        // This skips the request while a balance load is already running or while a purchase is
        // submitting, because purchase writes balance itself.
        if (_state.value.balanceLoading || _state.value.submitting) return
        _state.value = _state.value.copy(balanceLoading = true, balanceError = null)
        viewModelScope.launch {
            runCatching { repository.memberBalance() }
                .onSuccess { balance ->
                    _state.value = _state.value.copy(balance = balance, balanceLoading = false)
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        balance = null,
                        balanceLoading = false,
                        balanceError = error.toUserMessage(),
                    )
                }
        }
    }

    fun purchase(payType: Int, channel: PaymentChannel = PaymentChannel.WECHAT) {
        val current = _state.value
        val product = current.product ?: return
        val max = exchangeCardQuantityLimit(product)
        val total = exchangeCardTotalAmount(product.unitPrice, current.quantity)
        // These checks return silently with no state change, unlike the balance and
        // payment-backend checks below, which set an error.
        if (current.submitting || !current.agreed || !product.canBuy || current.quantity !in 1..max) return
        // This pre-check uses the cached balance and its loading flag; the coroutine checks again
        // with a freshly fetched balance.
        if (payType == 2 && !canUseExchangeCardBalance(current.balance, total, current.balanceLoading)) {
            _state.value = current.copy(
                message = null,
                error = AppCopy.text("copy.exchange.cards.feedback.002"),
            )
            return
        }
        if (!canRequestExchangeCardPrepay(payType, androidAppPayBackendEnabled, paymentLauncher.isConfigured)) {
            _state.value = current.copy(message = null, error = EXCHANGE_CARD_WECHAT_PAY_UNAVAILABLE)
            return
        }
        // Setting submitting before launching makes a second tap return at the guard above.
        _state.value = current.copy(submitting = true, message = null, error = null)
        viewModelScope.launch {
            runCatching {
                if (payType == 2) {
                    // return@launch leaves the whole coroutine and skips onSuccess and onFailure,
                    // so submitting must be reset here.
                    val balance = repository.memberBalance()
                    _state.value = _state.value.copy(balance = balance, balanceError = null)
                    if (!canUseExchangeCardBalance(balance, total)) {
                        _state.value = _state.value.copy(
                            submitting = false,
                            error = AppCopy.text("copy.exchange.cards.feedback.002"),
                        )
                        return@launch
                    }
                }
                val prepay = repository.cardPrepay(current.quantity, payType, channel)
                // A negative unit price from the prepay is ignored. If the product costs 1000 and
                // the prepay says 1200, the stored product now shows 1200, while total was already
                // computed from 1000.
                if (prepay.unitPrice >= 0 && prepay.unitPrice != product.unitPrice) {
                    _state.value = _state.value.copy(product = product.copy(unitPrice = prepay.unitPrice))
                }
                if (prepay.needPay) {
                    // A failing check throws an IllegalStateException, which runCatching turns
                    // into the error text through toUserMessage.
                    check(payType == 1) { AppCopy.text("copy.exchange.cards.feedback.003") }
                    // The server channel is lowercased and matched against ALIPAY's wireValue; any
                    // other non-null value maps to WECHAT, and null falls back to the requested
                    // channel.
                    val paymentChannel = prepay.channel
                        ?.lowercase()
                        ?.let { raw ->
                            if (raw == PaymentChannel.ALIPAY.wireValue) PaymentChannel.ALIPAY else PaymentChannel.WECHAT
                        }
                        ?: channel
                    val request = PaymentRequest(
                        orderNo = prepay.orderNo,
                        payload = prepay.appPayInfo,
                        channel = paymentChannel,
                        alipayOrderInfo = prepay.alipayOrderInfo,
                        businessType = "exchange_card",
                    )
                    // The payload checks run before launching, so an order with an unusable
                    // payload is never sent to the payment SDK.
                    if (paymentChannel == PaymentChannel.WECHAT) {
                        check(prepay.appPayInfo?.takeIf { it.isUsable() } != null) {
                            AppCopy.text("copy.exchange.cards.feedback.007", "value1" to prepay.orderNo)
                        }
                    }
                    if (paymentChannel == PaymentChannel.ALIPAY) {
                        check(!prepay.alipayOrderInfo.isNullOrBlank()) {
                            AppCopy.text("copy.exchange.cards.feedback.008", "value1" to prepay.orderNo)
                        }
                    }
                    // Returned and Cancelled both go on to polling, because the order may still
                    // have been paid; a cancellation only changes the timeout message.
                    val paymentCancelled = when (val result = paymentLauncher.launch(request)) {
                        PaymentLaunchResult.Returned -> false
                        PaymentLaunchResult.Cancelled -> true
                        is PaymentLaunchResult.Failed -> error(result.message)
                        is PaymentLaunchResult.Unavailable -> error(result.message)
                    }
                    pollPaid(prepay.orderNo, paymentCancelled)
                } else {
                    // Even with no payment needed, the order is polled until the server reports it
                    // paid.
                    pollPaid(prepay.orderNo)
                }
            }.onSuccess {
                _state.value = _state.value.copy(
                    submitting = false,
                    message = AppCopy.text("copy.exchange.cards.feedback.011"),
                )
            }.onFailure {
                _state.value = _state.value.copy(submitting = false, error = it.toUserMessage())
            }
        }
    }

    // Polls the order until it is paid, fails, or the attempts run out.
    private suspend fun pollPaid(orderNo: String, paymentCancelled: Boolean = false) {
        // This makes at most 10 reads with a 1 second wait between them, about 9 seconds in total,
        // and no wait after the last read.
        repeat(10) { index ->
            val detail = repository.cardOrderDetail(orderNo)
            if (detail.status == 2) return
            // For statuses 3, 4 and 5, the error text falls back from failReason to statusText to
            // the app copy. Any other status besides 2 keeps polling.
            if (detail.status in setOf(3, 4, 5)) {
                error(detail.failReason ?: detail.statusText ?: AppCopy.text("copy.exchange.cards.fallback.004"))
            }
            if (index < 9) {
                delay(1_000)
            }
        }
        // This is reached only when none of the 10 reads returned status 2 or a failure status.
        error(
            if (paymentCancelled) AppCopy.text("copy.exchange.cards.text.029")
            else AppCopy.text("copy.exchange.cards.text.030"),
        )
    }
}
