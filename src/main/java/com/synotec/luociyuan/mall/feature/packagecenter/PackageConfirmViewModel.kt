/*
 * Runs the checkout screen for shipping stored packages. It loads the packages and the member's
 * addresses, quotes the fee for the chosen address and coupon, and takes payment through the
 * repository and `PaymentLauncher`. The UI reads `state` and collects one-shot `effects`. The
 * mutable fields `requestId`, `pendingChannel` and `quoteVersion` are shared across calls. While
 * `pendingOrderNo` is set, `refresh`, `selectAddress` and `selectCoupon` are blocked until
 * `cancelPending` clears it. A payment runs `payShipment`, then `shipmentPay`, then
 * `toPaymentPreparation`, then the launcher, and ends with `verifyPayment` polling the order.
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
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PackageConfirmViewModel(
    private val repository: PackageDataSource,
    private val paymentLauncher: PaymentLauncher,
    private val androidAppPayBackendEnabled: Boolean,
    private val memberId: Long?,
    private val subOrderIds: List<Long>,
) : ViewModel() {

    private val _state = MutableStateFlow(PackageConfirmState())
    /**
     * The channel is buffered, so `send` suspends only when the buffer is full. `receiveAsFlow`
     * hands each effect to one collector once.
     */
    private val effectsChannel = Channel<PackageConfirmEffect>(Channel.BUFFERED)
    val state: StateFlow<PackageConfirmState> = _state.asStateFlow()
    val effects: Flow<PackageConfirmEffect> = effectsChannel.receiveAsFlow()
    /**
     * Sent with every prepay. It stays the same across retries of the same selection and is
     * replaced when the address, coupon or pending order changes.
     */
    private var requestId = UUID.randomUUID().toString()
    /**
     * The channel that created the current pending order. `payShipment` compares it with the
     * requested channel to decide whether to cancel that order first.
     */
    private var pendingChannel: String? = null
    /**
     * Raised on each `updateFee` call, so only the newest quote is written to state.
     */
    private var quoteVersion = 0

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // While an order is pending, the screen keeps the items and addresses that order was
            // created with.
            if (_state.value.pendingOrderNo != null) return@launch
            _state.value = _state.value.copy(loading = true)
            runCatching {
                // Both loads run in parallel. If either fails, the other is cancelled and the
                // error reaches `onFailure` as a message.
                coroutineScope {
                    val packages = async {
                        repository.packages(
                            PackageListRequest(
                                memberId = memberId,
                                subOrderIds = subOrderIds,
                                pageSize = 100,
                            ),
                        ).list
                    }
                    val addresses = async { repository.addresses(memberId) }
                    packages.await() to addresses.await()
                }
            }.onSuccess { (items, addresses) ->
                // An address already chosen (e.g. picked from the address list) stays chosen.
                val selected = addresses.firstOrNull { it.id == _state.value.selectedAddress?.id }
                    ?: addresses.firstOrNull { it.isDefault == 1 } ?: addresses.firstOrNull()
                _state.value = _state.value.copy(
                    loading = false,
                    items = items,
                    addresses = addresses,
                    selectedAddress = selected,
                )
                // The balance is fetched after the items are shown. A failure here leaves
                // `balance` null instead of failing the refresh.
                _state.value = _state.value.copy(
                    balance = runCatching { repository.shippingBalance() }.getOrNull(),
                )
                // `updateFee` runs inline in this coroutine, after the balance request.
                selected?.let { updateFee(it) }
            }.onFailure { error ->
                _state.value = _state.value.copy(loading = false, message = error.toUserMessage())
            }
        }
    }

    fun selectAddress(address: MemberAddressDto) {
        if (_state.value.paying || _state.value.pendingOrderNo != null) return
        // Picking the address that is already selected keeps the fee and `requestId` unchanged.
        if (_state.value.selectedAddress?.id != address.id) {
            requestId = UUID.randomUUID().toString()
            // Clearing `fee` makes `payShipment` return silently until the new quote arrives.
            _state.value = _state.value.copy(selectedAddress = address, fee = null, message = null)
            viewModelScope.launch { updateFee(address) }
        }
    }

    fun setAgreement(accepted: Boolean) {
        _state.value = _state.value.copy(agreementAccepted = accepted)
    }

    fun selectCoupon(id: Long?) {
        if (_state.value.paying || _state.value.pendingOrderNo != null) return
        // Unlike `selectAddress`, this runs even for the same coupon id, so it always renews the
        // request id and requotes.
        requestId = UUID.randomUUID().toString()
        _state.value = _state.value.copy(couponId = id, fee = null)
        // With no address there is no quote, so `fee` stays null and payment stays blocked.
        _state.value.selectedAddress?.let { address ->
            viewModelScope.launch { updateFee(address) }
        }
    }

    fun cancelPending() {
        val orderNo = _state.value.pendingOrderNo ?: return
        // `paying` doubles as the busy flag here, so it blocks paying and a second cancel while
        // this runs.
        if (_state.value.paying) return
        viewModelScope.launch {
            _state.value = _state.value.copy(paying = true)
            runCatching { repository.cancelShipment(orderNo) }
                .onSuccess {
                    // `fee` is nulled before requoting so payment waits for the fresh quote. If
                    // the cancel fails, the order stays pending.
                    _state.value = _state.value.copy(fee = null, pendingOrderNo = null)
                    requestId = UUID.randomUUID().toString()
                    pendingChannel = null
                    _state.value.selectedAddress?.let { updateFee(it) }
                }
                .onFailure {
                    _state.value = _state.value.copy(message = it.toUserMessage())
                }
            // Reset after either outcome, and after the inline requote has finished.
            _state.value = _state.value.copy(paying = false)
        }
    }

    fun pay(channel: PaymentChannel) = payShipment(channel.wireValue)

    /**
     * The literal "balance" turns into a `PaymentChannel` only if some entry has that `wireValue`;
     * otherwise null is passed to `toPaymentPreparation`.
     */
    fun payBalance() = payShipment("balance")

    private fun payShipment(channel: String) {
        // A snapshot; its `couponId` and `pendingOrderNo` are what the launched request uses. The
        // order number sent to `shipmentPay` is read again from state, so a just-cancelled order
        // is sent as null.
        val current = _state.value
        val address = current.selectedAddress
        // The checks run in this order: already paying, no sub-orders, no address, agreement not
        // accepted. The fee check below returns without a message.
        if (current.paying) return
        if (subOrderIds.isEmpty()) {
            _state.value = current.copy(message = AppCopy.text("copy.package.checkout.feedback.004"))
            return
        }
        if (address == null) {
            _state.value = current.copy(message = AppCopy.text("copy.package.checkout.feedback.007"))
            return
        }
        if (!current.agreementAccepted) {
            _state.value = current.copy(message = AppCopy.text("copy.package.checkout.feedback.006"))
            return
        }
        // Paying needs a quoted fee whose coupon is still valid.
        if (current.fee?.couponValid != true) return
        viewModelScope.launch {
            _state.value = _state.value.copy(paying = true, message = null)
            runCatching {
                // A pending order from the same channel is reused by sending its `orderNo`. One
                // from a different channel, including a null `pendingChannel`, is cancelled first
                // and gets a fresh `requestId`.
                current.pendingOrderNo?.takeIf { pendingChannel != channel }?.let {
                    repository.cancelShipment(it)
                    requestId = UUID.randomUUID().toString()
                    _state.value = _state.value.copy(pendingOrderNo = null)
                }
                val response = repository.shipmentPay(
                    PackagePrepayRequest(
                        subOrderIds = subOrderIds,
                        addressId = address.id,
                        platform = channel,
                        couponInstanceId = current.couponId,
                        requestId = requestId,
                        orderNo = _state.value.pendingOrderNo,
                    ),
                )
                // Recorded before the status check, so an order the server created is still
                // tracked as pending when the response is an error.
                response.data?.orderNo?.takeIf { it.isNotBlank() }?.let { orderNo ->
                    _state.value = _state.value.copy(pendingOrderNo = orderNo)
                    pendingChannel = channel
                }
                // A status other than 200 becomes an `ApiException`. `onFailure` shows it and
                // resets `paying`.
                if (response.status != 200) {
                    throw ApiException(response.status, response.message.orEmpty())
                }
                // Missing `data` fails with the common network text.
                val prepared = response.data?.toPaymentPreparation(PaymentChannel.entries.firstOrNull { it.wireValue == channel })
                    ?: error(AppCopy.text("copy.common.network.feedback.002"))
                when (prepared) {
                    is PaymentPreparation.Settled -> {
                        _state.value = _state.value.copy(paying = false)
                        // A settled order needs no launcher, so it opens directly.
                        effectsChannel.send(PackageConfirmEffect.OpenOrder(prepared.orderNo))
                    }
                    is PaymentPreparation.CapabilityMissing ->
                        _state.value = _state.value.copy(
                            paying = false,
                            pendingOrderNo = prepared.orderNo,
                            message = prepared.message,
                        )
                    is PaymentPreparation.Launch -> {
                        // The business type is overridden so the launcher handles this as a
                        // package payment.
                        when (val launch = paymentLauncher.launch(prepared.request.copy(businessType = "package"))) {
                            // Returning from the payment app does not prove payment, so the order
                            // is polled.
                            PaymentLaunchResult.Returned -> verifyPayment(prepared.request.orderNo)
                            // Each outcome except `Returned` keeps the order pending, so the user
                            // can retry with the same channel or cancel.
                            PaymentLaunchResult.Cancelled ->
                                _state.value = _state.value.copy(
                                    paying = false,
                                    pendingOrderNo = prepared.request.orderNo,
                                    message = AppCopy.text("copy.package.checkout.feedback.002"),
                                )
                            is PaymentLaunchResult.Failed ->
                                _state.value = _state.value.copy(
                                    paying = false,
                                    pendingOrderNo = prepared.request.orderNo,
                                    message = launch.message,
                                )
                            is PaymentLaunchResult.Unavailable ->
                                _state.value = _state.value.copy(
                                    paying = false,
                                    pendingOrderNo = prepared.request.orderNo,
                                    message = launch.message,
                                )
                        }
                    }
                }
            }.onFailure { error ->
                _state.value = _state.value.copy(paying = false, message = error.toUserMessage())
            }
        }
    }

    fun openPendingOrder() {
        val orderNo = _state.value.pendingOrderNo ?: return
        viewModelScope.launch { effectsChannel.send(PackageConfirmEffect.OpenOrder(orderNo)) }
    }

    fun consumeMessage() {
        _state.value = _state.value.copy(message = null)
    }

    /**
     * For example, choosing address A starts version 1 and changing the coupon starts version 2.
     * When version 1's quote returns, `version != quoteVersion`, so it is dropped. The address and
     * coupon checks also drop quotes for a selection that has since changed.
     */
    private suspend fun updateFee(address: MemberAddressDto) {
        val version = ++quoteVersion
        val couponId = _state.value.couponId
        runCatching {
            // The quote and the coupon list are fetched one after the other. If either fails, only
            // a message is set and `fee` is left as it was.
            val fee = repository.shippingQuote(address.id, subOrderIds, couponId)
            val coupons = repository.shippingCoupons(address.id, subOrderIds)
            if (
                version == quoteVersion &&
                _state.value.selectedAddress?.id == address.id &&
                _state.value.couponId == couponId
            ) {
                // `message` takes `couponInvalidReason`, so a null reason clears an earlier
                // message.
                _state.value = _state.value.copy(
                    fee = fee,
                    coupons = coupons,
                    message = fee.couponInvalidReason,
                )
            }
        }.onFailure { error ->
            _state.value = _state.value.copy(message = error.toUserMessage())
        }
    }

    /**
     * Makes up to 10 lookups, waiting 1 s between them and none after the last, which is about 9 s
     * plus request time. Failed lookups count as attempts. Any status other than 1 counts as done
     * and opens the order. If every attempt fails, the order stays pending and a message is shown.
     */
    private suspend fun verifyPayment(orderNo: String) {
        repeat(10) { attempt ->
            val order = runCatching { repository.orderDetail(orderNo, memberId) }.getOrNull()
            if (order != null && order.status != 1) {
                _state.value = _state.value.copy(paying = false, pendingOrderNo = orderNo)
                effectsChannel.send(PackageConfirmEffect.OpenOrder(orderNo))
                return
            }
            if (attempt < 9) delay(1_000)
        }
        _state.value = _state.value.copy(
            paying = false,
            pendingOrderNo = orderNo,
            message = AppCopy.text("copy.payment.feedback.014"),
        )
    }
}
