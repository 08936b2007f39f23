/*
 * Drives a package order detail screen by loading one order into a single StateFlow and running
 * pay, cancel and confirm-receive actions against the repository. Every change replaces the whole
 * state through copy of the current value, so concurrent coroutines see each other's last write.
 * Each action sets working first, which makes later calls return early until it is cleared. Paying
 * builds a prepay request from the loaded detail, passes the returned request to PaymentLauncher,
 * and after the user returns polls the order until its status leaves 1.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentPreparation
import com.synotec.luociyuan.mall.feature.commerce.toPaymentPreparation
import com.synotec.luociyuan.mall.ui.common.toUserMessage

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PackageOrderDetailViewModel(
    private val repository: PackageDataSource,
    private val paymentLauncher: PaymentLauncher,
    private val androidAppPayBackendEnabled: Boolean,
    private val memberId: Long?,
    private val orderNo: String,
) : ViewModel() {
    private val _state = MutableStateFlow(PackageOrderDetailState())
    val state: StateFlow<PackageOrderDetailState> = _state.asStateFlow()

    init {
        refresh()
    }

    /**
     * Passing false runs a silent reload after an action, keeping the feedback message just set;
     * passing true clears the message and shows loading.
     */
    fun refresh(showLoading: Boolean = true) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = showLoading, message = if (showLoading) null else _state.value.message)
            runCatching {
                // On failure the previous detail stays in state and only the message changes.
                val detail = repository.orderDetail(orderNo, memberId)
                _state.value = _state.value.copy(loading = false, detail = detail)
            }
                .onFailure { _state.value = _state.value.copy(loading = false, message = it.toUserMessage()) }
        }
    }

    fun pay(channel: PaymentChannel) {
        // Nothing happens until a detail has loaded and its status is 1, the status that
        // verifyPayment treats as awaiting payment.
        val detail = _state.value.detail ?: return
        if (_state.value.working || detail.status != 1) return
        viewModelScope.launch {
            _state.value = _state.value.copy(working = true, message = null)
            runCatching {
                // The request is rebuilt from the loaded detail: the platform prefers the channel
                // already stored on the order over the one passed in, and orderNo is sent only
                // when a requestId exists.
                val envelope = repository.shipmentPay(
                    PackagePrepayRequest(
                        subOrderIds = detail.subOrders.map { it.subOrderId },
                        addressId = detail.memberAddressId,
                        platform = detail.paymentChannel ?: channel.wireValue,
                        couponInstanceId = detail.couponInstanceId,
                        requestId = detail.requestId,
                        orderNo = if (detail.requestId == null) null else detail.orderNo,
                    ),
                )
                // A non-200 status becomes an ApiException, and missing data makes requireNotNull
                // throw, so both end in onFailure and are shown through toUserMessage.
                if (envelope.status != 200) throw ApiException(envelope.status, envelope.message.orEmpty())
                // The channel is looked up by the same wire value sent in the request, and is null
                // if no entry matches it.
                val preparation = requireNotNull(envelope.data).toPaymentPreparation(PaymentChannel.entries.firstOrNull { it.wireValue == (detail.paymentChannel ?: channel.wireValue) })
                when (preparation) {
                    is PaymentPreparation.Launch -> {
                        // The request is tagged with businessType "package" before it is launched.
                        when (val result = paymentLauncher.launch(preparation.request.copy(businessType = "package"))) {
                            // working stays true here, because verifyPayment clears it on both of
                            // its exits.
                            PaymentLaunchResult.Returned -> {
                                _state.value = _state.value.copy(message = AppCopy.text("copy.package.orders.feedback.005"))
                                verifyPayment()
                            }
                            PaymentLaunchResult.Cancelled -> _state.value = _state.value.copy(working = false, message = AppCopy.text("copy.package.orders.feedback.001"))
                            is PaymentLaunchResult.Failed -> _state.value = _state.value.copy(working = false, message = result.message)
                            is PaymentLaunchResult.Unavailable -> _state.value = _state.value.copy(working = false, message = result.message)
                        }
                    }
                    is PaymentPreparation.Settled -> {
                        // The order needed no launch, so it is reloaded silently to pick up its
                        // new status.
                        _state.value = _state.value.copy(working = false, message = AppCopy.text("copy.package.orders.feedback.006"))
                        refresh(showLoading = false)
                    }
                    is PaymentPreparation.CapabilityMissing -> _state.value = _state.value.copy(working = false, message = preparation.message)
                }
            }.onFailure { _state.value = _state.value.copy(working = false, message = it.toUserMessage()) }
        }
    }

    fun cancel() {
        // A second tap while an action runs is ignored.
        if (_state.value.working) return
        viewModelScope.launch {
            _state.value = _state.value.copy(working = true)
            // Cancelling sends only orderNo, without memberId.
            runCatching { repository.cancelShipment(orderNo) }
                .onSuccess { refresh(showLoading = false) }
                .onFailure { _state.value = _state.value.copy(message = it.toUserMessage()) }
                .also { _state.value = _state.value.copy(working = false) }
        }
    }

    fun requestReceive() {
        // The receive dialog opens only for status 3; for any other status, or no detail, the call
        // does nothing.
        if (_state.value.detail?.status == 3) _state.value = _state.value.copy(showReceive = true)
    }

    fun dismissReceive() { _state.value = _state.value.copy(showReceive = false) }
    fun consumeMessage() { _state.value = _state.value.copy(message = null) }
    // Polls the order up to ten times, one second apart, until it is no longer awaiting payment.
    private suspend fun verifyPayment() { val settledStatuses=setOf(2,3,4); repeat(10){ attempt-> val detail=runCatching{repository.orderDetail(orderNo,memberId)}.getOrNull(); if(detail!=null&&detail.status!=1){ _state.value=_state.value.copy(detail=detail,working=false,message=if(detail.status in settledStatuses) AppCopy.text("copy.payment.text.013") else detail.statusText); return }; if(attempt<9)delay(1_000) }; _state.value=_state.value.copy(working=false,message=AppCopy.text("copy.payment.feedback.015")) }
    fun confirmReceive() {
        if (_state.value.working) return
        viewModelScope.launch {
            // Hiding the dialog and clearing the old message happen in the same update that blocks
            // repeat taps.
            _state.value = _state.value.copy(working = true, showReceive = false, message = null)
            runCatching { repository.receive(orderNo, memberId) }
                .onSuccess {
                    _state.value = _state.value.copy(working = false, message = AppCopy.text("copy.package.orders.feedback.003"))
                    // The silent reload keeps the success text set just above.
                    refresh(showLoading = false)
                }
                .onFailure { _state.value = _state.value.copy(working = false, message = it.toUserMessage()) }
        }
    }
}
