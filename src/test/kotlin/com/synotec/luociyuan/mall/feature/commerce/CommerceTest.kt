/*
 * Tests the product detail, cart, checkout and order list view models against the stub backend,
 * each built on a CommerceRepository set up as the app does. signIn writes the stub's token and
 * member id into the shared SessionStore, which both the Retrofit client and the repository's
 * isAuthenticated and memberIdProvider lambdas read. ReturningLauncher stands in for the payment
 * app: it reports a fixed result and records every request, so app payments stay unpaid in the
 * stub and the view models end on their pending paths. Assertions compare view model state with
 * the stub's carts, orders and balances.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.core.model.commerce.isChecked
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.commerce.CommerceApi
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.commerce.CheckoutSubmission
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommerceTest {
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    /**
     * Lazy, so the client is created at first use inside a test and not when the test instance is
     * constructed.
     */
    private val api by lazy { ApiClient.createRetrofit(session).create(CommerceApi::class.java) }

    /** The payment app came back without a verdict (the stub's order stays unpaid); it records what it was asked. */
    private class ReturningLauncher(val result: PaymentLaunchResult = PaymentLaunchResult.Returned) : PaymentLauncher {
        val requests = mutableListOf<PaymentRequest>()
        /**
         * Records the request, then returns the fixed result, which is Returned unless the
         * constructor is given another.
         */
        override suspend fun launch(request: PaymentRequest): PaymentLaunchResult = result.also { requests += request }
    }

    /** As AppContainer builds it. */
    private fun repository(launcher: PaymentLauncher = ReturningLauncher()) = CommerceRepository(
        api = api,
        onUnauthorized = session::clearAuthentication,
        isAuthenticated = { session.token.isNotBlank() },
        memberIdProvider = { session.memberId },
        paymentLauncher = launcher,
        androidAppPayBackendEnabled = true,
    )

    private fun signIn(mobile: String) {
        session.saveAuthentication(stub.state.tokenFor(mobile), stub.state.member(mobile)!!.id, "28")
    }

    /**
     * Returns only after the product detail has loaded.
     */
    private fun product(id: Long) = ProductDetailViewModel(repository(), id).also { vm -> vm.state.await { !it.loading } }

    private fun ProductDetailViewModel.add(vararg specs: Pair<String, String>, quantity: Int = 1): ProductDetailUiState {
        // Specs are chosen before the quantity because setQuantity is limited by the resolved
        // SKU's stock.
        specs.forEach { (group, value) -> selectSpec(group, value) }
        setQuantity(quantity)
        addToCart()
        // The state is captured before consumeMessage clears the message, so the next add starts
        // without the old one.
        return state.await { !it.busy }.also { consumeMessage() }
    }

    @Test
    fun specsResolveASkuAndQuantityStaysWithinStockAndLimits() {
        signIn("13800000001")
        val vm = product(2003L)
        // With no spec chosen there is no SKU, so the add is refused with copy 004.
        assertEquals(AppCopy.text("copy.commerce.cart.feedback.004"), vm.add().message)
        vm.selectSpec("尺寸", "15cm")
        // Only one of the two spec groups is set, so no SKU is chosen yet.
        assertNull(vm.state.value.selectedSku)
        vm.selectSpec("角色", "五条悟")
        assertEquals(20031L, vm.state.value.selectedSku?.id)
        vm.setQuantity(80)
        // 80 is kept because this SKU holds 100 in stock, as the cart test's clamp shows.
        assertEquals(80, vm.state.value.quantity)
        // 20cm has 50 in stock: the quantity follows the SKU; it never drops below 1.
        vm.selectSpec("尺寸", "20cm")
        assertEquals(20032L to 50, vm.state.value.selectedSku?.id to vm.state.value.quantity)
        vm.setQuantity(0)
        assertEquals(1, vm.state.value.quantity)
        // This combination gives copy 002, and no line is added.
        assertEquals(AppCopy.text("copy.commerce.cart.feedback.002"), vm.add("角色" to "虎杖悠仁", "尺寸" to "15cm").message)

        val added = vm.add("角色" to "五条悟", quantity = 2)
        assertEquals(AppCopy.text("copy.commerce.cart.feedback.001"), added.message)
        // Only the quantity-2 add reached the cart; the refused adds left nothing.
        assertEquals(listOf(20031L to 2), stub.state.cartOf("13800000001").map { it.skuId to it.num })
        // Buy now adds the line too and opens the cart.
        vm.buyNow()
        assertTrue(vm.state.await { !it.busy }.openCart)
        // buyNow adds the same SKU again at the current quantity of 2, so the line grows from 2 to
        // 4.
        assertEquals(listOf(20031L to 4), stub.state.cartOf("13800000001").map { it.skuId to it.num })

        // The backend's per-order limit (2) and blind-box-only goods stop the line.
        assertEquals("「鬼灭之刃 吧唧套装」每单限购 2 件", product(2004L).add("规格" to "6枚装", quantity = 3).error)
        assertEquals(AppCopy.text("copy.commerce.cart.feedback.003"), product(3001L).add("款式" to "流星").message)
        // Neither refused add reached the stub cart, which still has its one line.
        assertEquals(1, stub.state.cartOf("13800000001").size)
    }

    @Test
    fun cartTotalsFollowTheTickedLinesAndTickAll() {
        signIn("13800000001")
        // Two units at 3900 each, plus one line of product 2005, also at 3900.
        product(2003L).add("角色" to "五条悟", "尺寸" to "15cm", quantity = 2)
        product(2005L).add("角色" to "洁世一")
        val cart = CartViewModel(repository())
        val loaded = cart.state.await { !it.loading }
        assertTrue(loaded.allChecked)
        // New lines start ticked, so both count: 7800 + 3900 = 11700.
        assertEquals(2 * 3900L + 3900L, loaded.selectedTotal)

        val stands = loaded.items.single { it.skuId == 20031L }
        cart.setChecked(stands, false)
        // Waits for busyCartIds to empty and for the line to read back unticked, so the total is
        // read after the server round trip.
        val one = cart.state.await { it.busyCartIds.isEmpty() && !it.items.single { i -> i.skuId == 20031L }.isChecked() }
        assertEquals(3900L, one.selectedTotal)
        assertFalse(one.allChecked)
        cart.setAllChecked(true)
        // Ticking all lines restores the total of 11700.
        assertEquals(11700L, cart.state.await { !it.loading && it.allChecked }.selectedTotal)
        cart.setAllChecked(false)
        assertEquals(0L, cart.state.await { !it.loading && it.items.none { i -> i.isChecked() } }.selectedTotal)

        // A quantity over the stock (100) is sent as the stock; removing drops the line.
        cart.setQuantity(stands, 500)
        // The 500 is sent as the stock of 100, and the line reads back 100.
        cart.state.await { it.items.single { i -> i.skuId == 20031L }.cartNum == 100 }
        cart.remove(loaded.items.single { it.skuId == 20051L })
        assertEquals(listOf(20031L), cart.state.await { it.items.size == 1 }.items.map { it.skuId })
        assertEquals(listOf(20031L to 100), stub.state.cartOf("13800000001").map { it.skuId to it.num })
    }

    @Test
    fun checkoutWithACouponPaidFromTheBalanceAndABalanceTooLow() {
        // ¥599 (¥594 with the ¥5 coupon) from a ¥50 balance: refused before any order.
        signIn("13800000002")
        product(2001L).add("版本" to "标准版")
        val poor = CheckoutViewModel(repository())
        // This member is offered one coupon, worth 500.
        val poorCoupon = poor.state.await { !it.loading }.snapshot!!.coupons.single()
        poor.selectCoupon(poorCoupon)
        assertEquals(59900L - 500L, poor.state.value.payableAmount)
        // 59400 is more than the 5000 balance, so the submission ends with feedback and no order.
        poor.submitBalance()
        assertEquals(AppCopy.text("copy.commerce.checkout.feedback.001"), poor.state.await { !it.submitting }.feedback)
        assertTrue(stub.state.ordersOf("13800000002").isEmpty())
        assertEquals(5000L, stub.state.balanceOf("13800000002"))

        signIn("13800000001")
        product(2001L).add("版本" to "标准版")
        product(2005L).add("角色" to "蜂乐回")
        // Unticks the 20052 line through a separate repository, so checkout takes only the ticked
        // 20011 line.
        runBlocking { repository().setCartChecked(stub.state.cartOf("13800000001").single { it.skuId == 20052L }.id, false) }
        val vm = CheckoutViewModel(repository())
        val snapshot = vm.state.await { !it.loading }.snapshot!!
        // Only the ticked line is checked out; the coupons offered fit its amount.
        assertEquals(listOf(20011L), snapshot.lines.map { it.skuId })
        assertEquals(59900L, vm.state.value.payableAmount)
        assertEquals(setOf(9101L, 9103L), snapshot.coupons.map { it.couponInstanceId }.toSet())
        vm.selectCoupon(snapshot.coupons.single { it.couponInstanceId == 9101L })
        // Coupon 9101 takes 1000 off: 59900 - 1000 = 58900, which the stub order's couponAmount
        // also shows.
        assertEquals(58900L, vm.state.value.payableAmount)
        vm.submitBalance()
        val done = vm.state.await { !it.submitting && it.completedOrderNo != null }
        assertEquals(58900L, done.completedAmount)
        // 100000 - 58900 leaves 41100.
        assertEquals(100000L - 58900L, stub.state.balanceOf("13800000001"))
        val order = stub.state.ordersOf("13800000001").single()
        assertEquals(done.completedOrderNo to 2, order.orderNo to order.status)
        assertEquals(1000L, order.couponAmount)
        // The paid line leaves the cart, and the unticked 20052 line stays.
        assertEquals(listOf(20052L), stub.state.cartOf("13800000001").map { it.skuId })
    }

    @Test
    fun anAppPaymentThatComesBackUnpaidIsPolledThenContinuedOnTheSameOrder() {
        signIn("13800000001")
        product(2005L).add("角色" to "洁世一")
        val launcher = ReturningLauncher()
        val vm = CheckoutViewModel(repository(launcher))
        vm.state.await { !it.loading }
        // Creates the order, launches it and, because the order never turns paid, polls until the
        // pending notice appears.
        vm.submitWechat()
        // The order never turns paid in the stub: polling ends in the pending notice, the order kept.
        val pending = vm.state.await { !it.submitting && it.createdOrderNo != null }
        val orderNo = pending.createdOrderNo!!
        assertEquals(AppCopy.text("copy.commerce.orders.feedback.002"), pending.paymentNotice)
        assertNull(pending.completedOrderNo)
        assertEquals(PaymentChannel.WECHAT to orderNo, launcher.requests.single().let { it.channel to it.orderNo })

        // Passing the order number opens checkout on that existing order instead of the cart;
        // reusing the launcher keeps one request list.
        val again = CheckoutViewModel(repository(launcher), orderNo)
        assertEquals(orderNo, again.state.await { !it.loading }.snapshot!!.orderNo)
        assertEquals(3900L, again.state.value.payableAmount)
        // The existing order is continued on its own channel, and polled the same way.
        again.continuePayment()
        val still = again.state.await { !it.submitting && it.paymentNotice != null }
        assertEquals(orderNo, still.createdOrderNo)
        // Both launches carry the same order number, so no second order was made.
        assertEquals(listOf(orderNo, orderNo), launcher.requests.map { it.orderNo })
        assertEquals(PaymentChannel.WECHAT, launcher.requests.last().channel)
        // The balance never pays an order created for the app.
        again.submitBalance()
        // A balance attempt on the app-created order is blocked with capability BALANCE_PAYMENT,
        // and the stub's order status and balance stay unchanged.
        assertEquals("BALANCE_PAYMENT", again.state.await { !it.submitting && it.blocked != null }.blocked!!.capability)
        assertEquals(1, stub.state.ordersOf("13800000001").single().status)
        assertEquals(100000L, stub.state.balanceOf("13800000001"))
    }

    @Test
    fun orderStatusFilters() {
        signIn("13800000001")
        // The launcher reports Cancelled, and the submitExternalOrder result is then the Pending
        // case.
        val repo = repository(ReturningLauncher(PaymentLaunchResult.Cancelled))
        val (paid, pending) = runBlocking {
            repo.addToCart(2003L, 20031L, 1)
            // The casts fail the test if a submission returns a different CheckoutSubmission case.
            val paid = repo.submitBalanceOrder(repo.checkout(), null) as CheckoutSubmission.Completed
            repo.addToCart(2005L, 20051L, 1)
            paid.orderNo to (repo.submitExternalOrder(repo.checkout(), null) as CheckoutSubmission.Pending).orderNo
        }
        val orders = OrdersViewModel(repo)
        fun shown(status: StandardOrderStatus): List<String> {
            orders.selectStatus(status)
            // The await also matches selectedStatus, so the list read belongs to that filter.
            return orders.state.await { it.selectedStatus == status && !it.loading }.items.map { it.orderNo }
        }
        // ALL lists the newer pending order before the paid one.
        assertEquals(listOf(pending, paid), shown(StandardOrderStatus.ALL))
        assertEquals(listOf(pending), shown(StandardOrderStatus.PENDING))
        // The balance-paid order is listed under TRANSITING, and FINISHED is empty.
        assertEquals(listOf(paid), shown(StandardOrderStatus.TRANSITING))
        assertTrue(shown(StandardOrderStatus.FINISHED).isEmpty())
        assertFalse(orders.state.value.hasMore)
    }
}
