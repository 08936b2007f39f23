/*
 * Tests the package center against the stub backend through one PackageRepository. The flow runs
 * from choosing stored goods, to confirming an express fee with or without a coupon, to paying by
 * balance or through the app, and then to the shipment order's receipt. The confirm and
 * order-detail view models get a ReturningLauncher, so app payments come back without a verdict.
 * Results are checked both in view-model state and in the stub's package orders and balances.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PackageCenterTest {
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    private val repository by lazy { PackageRepository(ApiClient.createRetrofit(session).create(PackageApi::class.java), session) }

    /** The payment app came back without a verdict, as the SDKs' callers see it; it records what it was asked. */
    private class ReturningLauncher : PaymentLauncher {
        /**
         * Requests in launch order, so a test can check the channel that was asked for.
         */
        val requests = mutableListOf<PaymentRequest>()
        /**
         * Records the request and then reports Returned, leaving the payment's result to the view
         * model.
         */
        override suspend fun launch(request: PaymentRequest): PaymentLaunchResult = PaymentLaunchResult.Returned.also { requests += request }
    }

    /**
     * Saves the stub's token for this mobile in the session and returns the member's id.
     */
    private fun signIn(mobile: String): Long {
        val member = stub.state.member(mobile)!!
        session.saveAuthentication(stub.state.tokenFor(mobile), member.id, "28")
        return member.id
    }

    /**
     * The confirm view model for the given sub-orders; the fee quote loads on its own and is
     * awaited by the tests.
     */
    private fun confirm(memberId: Long, ids: List<Long>, launcher: PaymentLauncher = ReturningLauncher()) =
        PackageConfirmViewModel(repository, launcher, true, memberId, ids)

    @Test
    fun selectionAndOverviewTotals() {
        val member = signIn("13800000001")
        val center = PackageCenterViewModel(repository, member)
        val loaded = center.state.await { !it.loading }
        // Sorted before comparing, because the order of the listed items is not checked.
        assertEquals(listOf(8101L, 8102L, 8103L), loaded.items.map { it.item.subOrderId }.sorted())
        center.toggle(8102L)
        // Toggling one item selects just that one.
        assertEquals(listOf(8102L), center.state.value.selectedIds)
        center.toggleAll()
        assertTrue(center.state.value.allSelected)
        // Selecting all sums safeQuantity over every listed item.
        assertEquals(loaded.items.sumOf { it.item.safeQuantity }, center.state.value.selectedQuantity)
        center.toggleAll()
        // A second toggleAll clears the whole selection.
        assertTrue(center.state.value.selectedIds.isEmpty())
        center.showOverview()
        val overview = center.state.await { it.overview != null }.overview!!
        // The overview covers every stored item, whatever is selected.
        assertEquals(loaded.items.sumOf { it.item.safeQuantity }, overview.sumOf { it.quantity })
        // Pre-sale goods can't be picked for shipping.
        center.setKind(PackageKind.PRE_SALE)
        val presale = center.state.await { !it.loading && it.kind == PackageKind.PRE_SALE }
        assertEquals(listOf(8104L), presale.items.map { it.item.subOrderId })
        // On the pre-sale list toggleAll selects nothing, because those items can't be picked for
        // shipping.
        center.toggleAll()
        assertTrue(center.state.value.selectedIds.isEmpty())
    }

    @Test
    fun expressFeeWithAndWithoutACouponAndWithoutAnAddress() {
        val member = signIn("13800000001")
        val vm = confirm(member, listOf(8101L, 8102L))
        // Waits for both the fee quote and the coupons, since selecting a coupon needs a coupon
        // id.
        val quoted = vm.state.await { it.fee != null && it.coupons.isNotEmpty() }
        val plain = quoted.fee!!
        // With no address chosen, the quote uses the member's address 1101.
        assertEquals(1101L, quoted.selectedAddress?.id)
        // Without a coupon, the payable amount equals the total fee.
        assertEquals(0L, plain.couponAmount)
        assertEquals(plain.totalFee, payableOf(plain))
        vm.selectCoupon(quoted.coupons.first().couponInstanceId)
        // Waits for a quote with a coupon amount above 0; a missing fee counts as 0.
        val discounted = vm.state.await { it.fee?.couponAmount ?: 0L > 0L }.fee!!
        // The coupon's amount is subtracted from the total to give the payable amount.
        assertEquals(plain.totalFee - discounted.couponAmount, payableOf(discounted))

        // Clears the first member's session before the third member signs in.
        session.clearAuthentication()
        val stranger = confirm(signIn("13800000003"), listOf(8101L))
        stranger.state.await { !it.loading }
        stranger.payBalance()
        // Member 13800000003 has no address, so paying by balance is refused with the address
        // message.
        assertEquals(AppCopy.text("copy.package.checkout.feedback.007"), stranger.state.value.message)
    }

    @Test
    fun balancePaymentBecomesAShipmentOrderThatCanBeReceived() {
        val member = signIn("13800000001")
        // The balance before paying, to compare after.
        val before = stub.state.balanceOf("13800000001")
        val vm = confirm(member, listOf(8101L))
        val opened = MutableStateFlow<String?>(null)
        // Records the order number from the OpenOrder effect into opened, which the test awaits;
        // any other effect would fail the cast.
        MainScope().launch { vm.effects.collect { opened.value = (it as PackageConfirmEffect.OpenOrder).orderNo } }
        val fee = vm.state.await { it.fee != null }.fee!!
        vm.payBalance()
        val orderNo = opened.await { it != null }!!
        // The balance dropped by exactly the payable amount of the quote.
        assertEquals(before - payableOf(fee)!!, stub.state.balanceOf("13800000001"))
        // A shipment order paid from the balance is stored with status 2.
        assertEquals(2, stub.state.packageOrdersOf("13800000001").single { it.orderNo == orderNo }.status)

        // Shipping it in the stub moves it to waiting for receipt.
        stub.state.shipPackageOrder(orderNo)
        val orders = PackageOrdersViewModel(repository, member, PackageOrderFilter.WAIT_RECEIVE)
        assertEquals(listOf(orderNo), orders.state.await { !it.loading }.orders.map { it.orderNo })
        val detail = PackageOrderDetailViewModel(repository, ReturningLauncher(), true, member, orderNo)
        // Waits until the detail shows WAIT_RECEIVE; receipt needs both a request and a confirm.
        detail.state.await { it.detail?.status == PackageOrderStatus.WAIT_RECEIVE }
        detail.requestReceive()
        detail.confirmReceive()
        detail.state.await { it.detail?.status == PackageOrderStatus.FINISHED }
        // Once received, the stub stores the order with status 4.
        assertEquals(4, stub.state.packageOrdersOf("13800000001").single { it.orderNo == orderNo }.status)
    }

    @Test
    fun anAppPaymentThatComesBackUnpaidKeepsTheOrderPendingOnItsOwnChannel() {
        val member = signIn("13800000001")
        val launcher = ReturningLauncher()
        val vm = confirm(member, listOf(8103L), launcher)
        vm.state.await { it.fee != null }
        vm.pay(PaymentChannel.WECHAT)
        // Waits until paying has ended with a pending order number.
        val pending = vm.state.await { !it.paying && it.pendingOrderNo != null }
        // The launch used the WECHAT channel that was chosen.
        assertEquals(PaymentChannel.WECHAT, launcher.requests.single().channel)
        assertEquals(AppCopy.text("copy.payment.feedback.014"), pending.message)
        // The order is kept unpaid in the stub with status 1.
        assertEquals(1, stub.state.packageOrdersOf("13800000001").single { it.orderNo == pending.pendingOrderNo }.status)
    }
}
