/*
 * Loads one blind-box order by its number into a single state flow, lets the user continue paying
 * a pending order, and then polls for the draw result. Building the model starts a refresh.
 * continuePayment gets a prepay attempt from the repository, maps it to a payment preparation,
 * runs the payment launcher when one is needed, and starts poll once payment returns or is already
 * settled. Every path writes to the same _state. poll keeps one job and cancels any earlier one
 * first.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentPreparation
import com.synotec.luociyuan.mall.feature.commerce.toPaymentPreparation
import com.synotec.luociyuan.mall.ui.common.toUserMessage

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BlindBoxOrderDetailViewModel(
    private val repository: BlindBoxDataSource,
    private val paymentLauncher: PaymentLauncher,
    private val androidAppPayBackendEnabled: Boolean,
    private val orderNo: String,
) : ViewModel() {
    /**
     * Holds the loading, submitting, order and errorMessage fields; each update copies the current
     * value, so fields that are not named keep their values.
     */
    private val _state = MutableStateFlow(BlindBoxOrderDetailState())
    val state: StateFlow<BlindBoxOrderDetailState> = _state.asStateFlow()
    /**
     * Tracks the running poll, so a new poll cancels the old one rather than letting two loops
     * write state.
     */
    private var pollJob: Job? = null

    init {
        refresh()
    }

    /**
     * With showLoading false, a reload runs without setting the loading flag; errorMessage is
     * cleared first so an old message does not outlive a new attempt.
     */
    fun refresh(showLoading: Boolean = true) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = showLoading, errorMessage = null)
            runCatching {
                val order = repository.orderDetail(orderNo)
                // If orderDetail throws, the earlier order stays in state and only loading and
                // errorMessage change.
                _state.value = _state.value.copy(loading = false, order = order)
            }
                .onFailure { error -> _state.value = _state.value.copy(loading = false, errorMessage = error.toUserMessage()) }
        }
    }

    fun continuePayment() {
        // Ignores repeat taps while submitting and returns unless the loaded order has status 1
        // (the PENDING filter value); a null order also returns.
        if (_state.value.submitting || _state.value.order?.status != 1) return
        viewModelScope.launch {
            _state.value = _state.value.copy(submitting = true, errorMessage = null)
            runCatching {
                val attempt = repository.requestContinuePayForAndroid(paymentLauncher, androidAppPayBackendEnabled, orderNo)
                // PlatformUnavailable stops here with the fixed unavailable message; any other
                // attempt is cast to Ready, and a failed cast lands in onFailure.
                if (attempt is BlindBoxPrepayAttempt.PlatformUnavailable) {
                    _state.value = _state.value.copy(submitting = false, errorMessage = BLIND_BOX_NATIVE_PAY_UNAVAILABLE)
                    return@launch
                }
                val prepay = (attempt as BlindBoxPrepayAttempt.Ready).prepay
                // Settled goes straight to polling, with submitting still true. CapabilityMissing
                // shows its message. Only Launch reaches the launcher, with businessType set to
                // "blind_box".
                when (val mapped = prepay.toPaymentPreparation()) {
                    is PaymentPreparation.Settled -> {
                        poll()
                        return@launch
                    }
                    is PaymentPreparation.CapabilityMissing -> {
                        _state.value = _state.value.copy(submitting = false, errorMessage = mapped.message)
                        return@launch
                    }
                    is PaymentPreparation.Launch -> Pair(mapped.request.copy(businessType = "blind_box"), Unit)
                }.let { (request, _) ->
                    when (val result = paymentLauncher.launch(request)) {
                        // Returned only means control came back from payment, so the outcome comes
                        // from polling the draw result.
                        PaymentLaunchResult.Returned -> {
                            poll()
                            return@launch
                        }
                        // Cancelled, Failed and Unavailable each clear submitting and show a
                        // message without polling.
                        PaymentLaunchResult.Cancelled -> {
                            _state.value = _state.value.copy(submitting = false, errorMessage = AppCopy.text("copy.payment.feedback.011"))
                            return@launch
                        }
                        is PaymentLaunchResult.Failed -> {
                            _state.value = _state.value.copy(submitting = false, errorMessage = result.message)
                            return@launch
                        }
                        is PaymentLaunchResult.Unavailable -> {
                            _state.value = _state.value.copy(submitting = false, errorMessage = result.message)
                            return@launch
                        }
                    }
                }
            }.onFailure { error ->
                _state.value = _state.value.copy(submitting = false, errorMessage = error.toUserMessage())
            }
        }
    }

    /**
     * Asks for the draw result in a loop and passes the elapsed milliseconds to decideDrawPoll.
     * For example, after three Continue rounds the elapsed time is about 2400 ms plus the request
     * time.
     */
    private fun poll() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            val startedAt = System.currentTimeMillis()
            runCatching {
                while (true) {
                    val result = repository.drawResult(orderNo)
                    // Elapsed time counts from when this poll started, so slow requests also use
                    // up the time budget.
                    when (val decision = decideDrawPoll(result, System.currentTimeMillis() - startedAt)) {
                        DrawPollDecision.Complete -> {
                            // Complete, TerminalFailure and TimedOut each store the latest result
                            // as the order, clear submitting and end the loop.
                            _state.value = _state.value.copy(
                                order = result,
                                submitting = false,
                                errorMessage = AppCopy.text("copy.blindbox.orders.feedback.001"),
                            )
                            return@launch
                        }
                        is DrawPollDecision.TerminalFailure -> {
                            _state.value = _state.value.copy(order = result, submitting = false, errorMessage = decision.message)
                            return@launch
                        }
                        DrawPollDecision.TimedOut -> {
                            _state.value = _state.value.copy(
                                order = result,
                                submitting = false,
                                errorMessage = AppCopy.text("copy.blindbox.orders.feedback.002"),
                            )
                            return@launch
                        }
                        // Waits 800 ms between requests; submitting stays true the whole time.
                        DrawPollDecision.Continue -> delay(800L)
                    }
                }
            }.onFailure {
                // Any exception from drawResult or decideDrawPoll stops polling with a generic
                // message and keeps the last stored order.
                _state.value = _state.value.copy(
                    submitting = false,
                    errorMessage = AppCopy.text("copy.blindbox.orders.feedback.003"),
                )
            }
        }
    }
}
