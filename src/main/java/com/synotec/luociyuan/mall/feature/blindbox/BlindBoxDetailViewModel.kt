/*
 * Drives the blind-box detail screen. It loads an activity with its draw options, same-category
 * activities and coupons, then takes the user through the agreement, payment choice, order
 * creation and result polling. Every result goes into one BlindBoxDetailState that is replaced
 * through copy and exposed read-only as state. Three job handles let a new activity load, coupon
 * load or poll cancel the one in flight, and late responses are dropped once activeActivityId has
 * moved on. The submitting flag guards the purchase path: confirmAgreement, then choosePayment,
 * then createOrder, then poll.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.BalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentPreparation
import com.synotec.luociyuan.mall.feature.commerce.toPaymentPreparation
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.ui.common.toUserMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * activityId is only the starting and fallback id, while androidAppPayBackendEnabled is only
 * passed on to requestPrepayForAndroid.
 */
class BlindBoxDetailViewModel(
    private val repository: BlindBoxDataSource,
    private val paymentLauncher: PaymentLauncher,
    private val balanceProvider: BalanceProvider,
    private val androidAppPayBackendEnabled: Boolean,
    private val activityId: Long,
) : ViewModel() {
    /**
     * Only activeActivityId is seeded here, so detail stays null until the first load succeeds.
     */
    private val _state = MutableStateFlow(BlindBoxDetailState(activeActivityId = activityId))
    val state: StateFlow<BlindBoxDetailState> = _state.asStateFlow()
    /**
     * Each handle is cancelled before being replaced, so only the newest job of each kind can
     * write its results.
     */
    private var activityJob: Job? = null
    private var couponJob: Job? = null
    private var pollJob: Job? = null

    init {
        // Loading starts as soon as the view model is built, with no call needed from the screen.
        refresh()
    }

    /**
     * Prefers the current active id and falls back to the constructor id when it is 0 or negative,
     * and always rebuilds the navigation list.
     */
    fun refresh() = loadActivity(_state.value.activeActivityId.takeIf { it > 0 } ?: activityId, refreshNavigation = true)

    fun selectActivity(id: Long) {
        // Non-positive ids, the already active id and any switch during payment are ignored.
        if (id <= 0 || id == _state.value.activeActivityId || _state.value.submitting) return
        // Only ids found among the current detail's same-category activities are accepted; without
        // a loaded detail nothing happens.
        val target = _state.value.detail?.let { current ->
            sameCategoryActivities(current, _state.value.navigationActivities).firstOrNull { it.id == id }
        } ?: return
        // The target summary shows at once while per-activity data (options, coupons, statistics)
        // is cleared, so nothing from the old activity leaks into the new one.
        _state.value = _state.value.copy(
            activeActivityId = id,
            detail = target,
            options = null,
            selectedCoupon = null,
            coupons = emptyList(),
            statistics = null,
            statisticsLoading = false,
            showStatistics = false,
            switchingActivity = true,
            message = null,
        )
        // Passing false lets loadActivity reuse the navigation list it already has.
        loadActivity(id, refreshNavigation = false)
    }

    private fun loadActivity(id: Long, refreshNavigation: Boolean) {
        // Coupons belong to the previous activity, so their load is cancelled along with it.
        activityJob?.cancel()
        couponJob?.cancel()
        activityJob = viewModelScope.launch {
            // The full loading state is used only for a first load without detail, and a reload or
            // switch is marked as switchingActivity instead.
            _state.value = _state.value.copy(
                loading = _state.value.detail == null,
                switchingActivity = _state.value.detail != null,
                message = null,
            )
            try {
                // Detail and draw options are fetched in parallel.
                val (detail, options) = coroutineScope {
                    val detailJob = async { repository.activity(id) }
                    val optionsJob = async { repository.options(id) }
                    detailJob.await() to optionsJob.await()
                }
                // A newer selection may have arrived during the fetch, and in that case this
                // result is discarded.
                if (_state.value.activeActivityId != id) return@launch
                // Picks the first enabled option's count, then the first option's, then 1. For
                // options [1 disabled, 5 enabled] the default is 5, and with no options it is 1.
                val defaultCount = options.options.firstOrNull { it.enabled }?.drawCount
                    ?: options.options.firstOrNull()?.drawCount ?: 1
                // Reuse the known navigation list when switching inside it; otherwise reload it.
                val navigation = if (!refreshNavigation && _state.value.navigationActivities.any { it.id == id }) {
                    sameCategoryActivities(detail, _state.value.navigationActivities)
                } else {
                    try {
                        // repository::activities is handed over as the fetcher for the category
                        // list.
                        loadSameCategoryActivities(detail, repository::activities)
                    } catch (throwable: CancellationException) {
                        // Cancellation is rethrown so that a superseded load stops and is not
                        // treated as a navigation failure.
                        throw throwable
                    } catch (exception: Exception) {
                        // A failed navigation fetch falls back to a list holding only this
                        // activity instead of failing the whole load.
                        listOf(detail)
                    }
                }
                // Throws here if this job was cancelled while navigation was loading.
                currentCoroutineContext().ensureActive()
                if (_state.value.activeActivityId != id) return@launch
                // selectedCount is reset to the default on every load, including the refresh after
                // a draw result.
                _state.value = _state.value.copy(
                    activeActivityId = id,
                    detail = detail,
                    options = options,
                    selectedCount = defaultCount,
                    navigationActivities = navigation.ifEmpty { listOf(detail) },
                    loading = false,
                    switchingActivity = false,
                )
                // Coupons depend on the activity id and count just written, so they must load
                // after this update.
                loadCoupons()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (throwable: Throwable) {
                // Errors from a load that has been superseded are not shown.
                if (_state.value.activeActivityId == id) {
                    _state.value = _state.value.copy(
                        loading = false,
                        switchingActivity = false,
                        message = throwable.toUserMessage(),
                    )
                }
            }
        }
    }

    fun selectCount(count: Int) {
        // A count that matches no option is ignored without a message.
        val option = _state.value.options?.options?.firstOrNull { it.drawCount == count } ?: return
        if (!option.enabled || _state.value.submitting) {
            // A disabled option or an order in progress leaves the selection unchanged and shows
            // the option's reason, or the fallback text when that reason is blank.
            _state.value = _state.value.copy(message = option.disabledReason.ifBlank { AppCopy.text("copy.blindbox.detail.text.020") })
            return
        }
        // Coupons depend on the count, so the chosen coupon is dropped and the list reloaded.
        _state.value = _state.value.copy(selectedCount = count, selectedCoupon = null, message = null)
        loadCoupons()
    }

    /**
     * The panel opens at once, and statistics are fetched only when none are loaded and no fetch
     * is running; selectActivity clears them for the new activity.
     */
    fun showStatistics() {
        _state.value = _state.value.copy(showStatistics = true)
        if (_state.value.statistics == null && !_state.value.statisticsLoading) {
            viewModelScope.launch {
                // The id is captured so that statistics arriving after a switch are discarded.
                val activeId = _state.value.activeActivityId
                _state.value = _state.value.copy(statisticsLoading = true)
                runCatching { repository.statistics(activeId) }
                    .onSuccess {
                        if (_state.value.activeActivityId != activeId) return@onSuccess
                        _state.value = _state.value.copy(
                            statistics = it,
                            statisticsLoading = false,
                        )
                    }
                    .onFailure {
                        _state.value = _state.value.copy(
                            statisticsLoading = false,
                            message = it.toUserMessage(),
                        )
                    }
            }
        }
    }

    fun hideStatistics() {
        _state.value = _state.value.copy(showStatistics = false)
    }

    fun showCoupons() {
        _state.value = _state.value.copy(showCouponPicker = true)
    }

    fun hideCoupons() {
        _state.value = _state.value.copy(showCouponPicker = false)
    }

    /**
     * Passing null clears the coupon, and either way the picker closes.
     */
    fun selectCoupon(coupon: BlindBoxCouponDto?) {
        _state.value = _state.value.copy(selectedCoupon = coupon, showCouponPicker = false)
    }

    /**
     * The agreement opens only for an enabled option while no order is running, and acceptance
     * always starts unchecked.
     */
    fun requestDraw() {
        val option = _state.value.selectedOption
        if (!_state.value.submitting && option != null && option.enabled) {
            _state.value = _state.value.copy(
                showAgreement = true,
                agreementAccepted = false,
                message = null,
            )
            return
        }
        // In any other case the option's non-blank disabledReason is shown, or a fallback text
        // when there is no option or no reason.
        _state.value = _state.value.copy(
            message = option?.disabledReason?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.blindbox.detail.fallback.002"),
        )
    }

    fun setAgreement(accepted: Boolean) {
        _state.value = _state.value.copy(agreementAccepted = accepted)
    }

    fun cancelAgreement() {
        _state.value = _state.value.copy(showAgreement = false, agreementAccepted = false)
    }

    fun confirmAgreement() {
        // Both checks are needed so that a double tap cannot open the payment choice twice.
        if (!_state.value.agreementAccepted || _state.value.submitting) {
            return
        }
        viewModelScope.launch {
            _state.value = _state.value.copy(
                submitting = true,
                message = null,
            )
            // A failed balance lookup leaves the balance unknown.
            val balanceResult = runCatching { balanceProvider.currentBalance() }
            // The payment choice opens even when the balance is unknown, and choosePayment rejects
            // the balance pay type in that case.
            _state.value = _state.value.copy(
                showAgreement = false,
                balance = balanceResult.getOrNull(),
                showPaymentChoice = true,
                submitting = false,
            )
        }
    }

    fun dismissPaymentChoice() {
        // The choice cannot be closed while an order is being created.
        if (!_state.value.submitting) {
            _state.value = _state.value.copy(showPaymentChoice = false)
        }
    }

    fun choosePayment(
        payType: Int,
        channel: PaymentChannel = PaymentChannel.WECHAT,
    ) {
        val current = _state.value
        if (current.submitting) {
            return
        }
        // Pay type 2 is paid from the balance, which must be known and sufficient.
        if (payType == 2) {
            val balance = current.balance
            if (balance == null) {
                _state.value = current.copy(message = AppCopy.text("copy.payment.feedback.003"))
                return
            }
            // For example, a balance of 5 against a payable amount of 8 shows the
            // insufficient-balance message and creates no order.
            if (balance < current.payableAmount) {
                _state.value = current.copy(message = AppCopy.text("copy.payment.feedback.002"))
                return
            }
        }
        createOrder(payType, channel)
    }

    /**
     * Clearing the result and reloading brings in fresh options and coupons after a draw, and the
     * count goes back to its default.
     */
    fun dismissResult() {
        _state.value = _state.value.copy(drawResult = null)
        refresh()
    }

    /**
     * The screen calls this once it has shown a message, so the message appears only once.
     */
    fun consumeMessage() {
        _state.value = _state.value.copy(message = null)
    }

    /**
     * The activity id and count are captured at launch, and the response is kept only if both
     * still match the state.
     */
    private fun loadCoupons() {
        couponJob?.cancel()
        couponJob = viewModelScope.launch {
            val activeId = _state.value.activeActivityId
            val count = _state.value.selectedCount
            _state.value = _state.value.copy(couponsLoading = true)
            runCatching { repository.coupons(activeId, count) }
                .onSuccess {
                    if (_state.value.activeActivityId != activeId || _state.value.selectedCount != count) {
                        return@onSuccess
                    }
                    _state.value = _state.value.copy(
                        coupons = it,
                        couponsLoading = false,
                    )
                }
                .onFailure {
                    // runCatching also catches cancellation, so it is rethrown here so that a
                    // superseded job does not clear the coupon list.
                    if (it is CancellationException) throw it
                    _state.value = _state.value.copy(
                        coupons = emptyList(),
                        couponsLoading = false,
                    )
                }
        }
    }

    /**
     * Checks the coupon again, requests a prepay, then either polls directly, launches the
     * platform payment or stops with a message, keeping the order number in pendingOrderNo when
     * one exists.
     */
    private fun createOrder(
        payType: Int,
        channel: PaymentChannel,
    ) {
        // saleMode 2 gives PRE_SALE, and any other value, including a missing detail, gives
        // IN_STOCK.
        val packageKind = if (_state.value.detail?.saleMode == 2) PackageKind.PRE_SALE else PackageKind.IN_STOCK
        viewModelScope.launch {
            // submitting stays true until a later branch or poll clears it, which blocks count
            // changes, activity switches and repeat payments.
            _state.value = _state.value.copy(
                submitting = true,
                message = null,
                showPaymentChoice = false,
                resultPackageKind = packageKind,
            )
            try {
                val activeId = _state.value.activeActivityId
                val selected = _state.value.selectedCoupon
                // Re-check that the chosen coupon is still usable before ordering.
                if (selected != null) {
                    // A fresh coupon list for the current count is fetched, and the chosen coupon
                    // is matched in it by couponInstanceId.
                    val latest = repository.coupons(activeId, _state.value.selectedCount)
                    val stillAvailable = latest.firstOrNull { it.couponInstanceId == selected.couponInstanceId }
                    if (stillAvailable == null) {
                        // When the coupon is gone, the order stops before any prepay and the
                        // refreshed list is shown without a selection.
                        _state.value = _state.value.copy(
                            coupons = latest,
                            selectedCoupon = null,
                            submitting = false,
                            message = AppCopy.text("copy.blindbox.detail.feedback.001"),
                        )
                        return@launch
                    }
                    // The fresh coupon object replaces the old one before payableAmount and
                    // couponId are read below.
                    _state.value = _state.value.copy(coupons = latest, selectedCoupon = stillAvailable)
                }
                val prepayAttempt = repository.requestPrepayForAndroid(
                    paymentLauncher = paymentLauncher,
                    androidAppPayBackendEnabled = androidAppPayBackendEnabled,
                    payableAmount = _state.value.payableAmount,
                    activityId = activeId,
                    drawCount = _state.value.selectedCount,
                    payType = payType,
                    couponId = _state.value.selectedCoupon?.couponInstanceId,
                    channel = channel,
                )
                // When no prepay is available on this platform, the order stops with a fixed
                // message and without an order number.
                if (prepayAttempt is BlindBoxPrepayAttempt.PlatformUnavailable) {
                    _state.value = _state.value.copy(
                        submitting = false,
                        message = BLIND_BOX_NATIVE_PAY_UNAVAILABLE,
                    )
                    return@launch
                }
                // Any attempt that is not PlatformUnavailable is taken to be Ready and to carry
                // the prepay.
                val prepay = (prepayAttempt as BlindBoxPrepayAttempt.Ready).prepay
                // Settled goes straight to polling with nothing to launch, while CapabilityMissing
                // keeps the order number pending and shows the given message.
                when (val prepayAction = prepay.toPaymentPreparation(channel)) {
                    is PaymentPreparation.Settled -> poll(prepayAction.orderNo)
                    is PaymentPreparation.CapabilityMissing -> {
                        _state.value = _state.value.copy(
                            submitting = false,
                            pendingOrderNo = prepayAction.orderNo,
                            message = prepayAction.message,
                        )
                    }

                    is PaymentPreparation.Launch -> {
                        // The request is tagged with the blind-box business type before it is launched.
                        val request = prepayAction.request.copy(businessType = "blind_box")
                        // Returned only means control came back from the payment screen, so the
                        // outcome is confirmed by polling.
                        when (val result = paymentLauncher.launch(request)) {
                            PaymentLaunchResult.Returned -> poll(prepayAction.request.orderNo)
                            // Cancelled, Failed and Unavailable all end the submission but keep
                            // the order number in pendingOrderNo.
                            PaymentLaunchResult.Cancelled -> _state.value = _state.value.copy(
                                submitting = false,
                                pendingOrderNo = prepayAction.request.orderNo,
                                message = AppCopy.text("copy.blindbox.detail.feedback.005"),
                            )

                            is PaymentLaunchResult.Failed -> _state.value = _state.value.copy(
                                submitting = false,
                                pendingOrderNo = prepayAction.request.orderNo,
                                message = result.message,
                            )

                            is PaymentLaunchResult.Unavailable -> _state.value = _state.value.copy(
                                submitting = false,
                                pendingOrderNo = prepayAction.request.orderNo,
                                message = result.message,
                            )
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // Any other failure while ordering clears submitting and shows a message for the
                // user.
                _state.value = _state.value.copy(
                    submitting = false,
                    message = throwable.toUserMessage(),
                )
            }
        }
    }

    private fun poll(orderNo: String) {
        // Only one poll runs at a time, and a new order replaces any previous poll.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            try {
                // Elapsed time is counted from the first query and passed with each result to
                // decideDrawPoll, which chooses the next step.
                val startedAtMillis = System.currentTimeMillis()
                // The first query runs at once, with no delay before it.
                var result = repository.drawResult(orderNo)
                // Query the draw result until it completes, fails or times out.
                while (true) {
                    when (
                        val decision = decideDrawPoll(
                            result,
                            System.currentTimeMillis() - startedAtMillis,
                        )
                    ) {
                        DrawPollDecision.Complete -> {
                            // Only a Complete decision stores the draw result, and the result
                            // stays until dismissResult clears it.
                            _state.value = _state.value.copy(
                                submitting = false,
                                drawResult = result,
                            )
                            return@launch
                        }

                        is DrawPollDecision.TerminalFailure -> {
                            _state.value = _state.value.copy(
                                submitting = false,
                                message = decision.message,
                            )
                            return@launch
                        }

                        DrawPollDecision.TimedOut -> {
                            // On timeout the order number is kept pending, because the draw may
                            // still finish later.
                            _state.value = _state.value.copy(
                                submitting = false,
                                pendingOrderNo = orderNo,
                                message = AppCopy.text("copy.blindbox.detail.feedback.007"),
                            )
                            return@launch
                        }

                        DrawPollDecision.Continue -> Unit
                    }
                    // Queries run 800 ms apart plus the time each request takes, until
                    // decideDrawPoll stops the loop.
                    delay(800L)
                    result = repository.drawResult(orderNo)
                }
            } catch (throwable: Throwable) {
                // Any query error ends polling, keeps the order number pending and shows a fixed
                // message.
                _state.value = _state.value.copy(
                    submitting = false,
                    pendingOrderNo = orderNo,
                    message = AppCopy.text("copy.blindbox.detail.feedback.008"),
                )
            }
        }
    }
}
