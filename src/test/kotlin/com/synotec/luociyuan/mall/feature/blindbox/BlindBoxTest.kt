/*
 * Drives the blind-box detail, order list and order detail view models against the stub backend
 * held by StubRule, through a real Retrofit client built on the test's SessionStore. signIn writes
 * the stub's token and member id into that session, and the client then sends them, so each test
 * signs in before it builds a view model. ReturningLauncher stands in for the payment app: it
 * records each request and reports Returned, so the order stays unpaid and the view model falls
 * back to polling. Its beforeReturn hook can move the stub clock to push an order past its
 * deadline. Assertions read both view model state and the stub's own balances, coupons, orders and
 * holdings.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.commerce.CommerceApi
import com.synotec.luociyuan.mall.core.network.commerce.EmptyBody
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.BalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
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
class BlindBoxTest {
    @get:Rule
    val stub = StubRule()

    /**
     * Shared by both Retrofit clients and by balanceProvider, so clearing it in the middle of a
     * test makes every later call run without a token.
     */
    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    /**
     * Lazy, so the client is created at first use inside a test, after the rule has run, and not
     * when the test instance is constructed.
     */
    private val repository by lazy { BlindBoxRepository(ApiClient.createRetrofit(session).create(BlindBoxApi::class.java), session) }
    private val commerceApi by lazy { ApiClient.createRetrofit(session).create(CommerceApi::class.java) }

    /** As AppContainer's balanceProvider: unknown without a session, else the member's balance. */
    private val balanceProvider = object : BalanceProvider {
        // Returning null for a blank token lets the view model tell an unknown balance from a low
        // one; otherwise the memberBalance reply is unwrapped by requireData, with
        // session::clearAuthentication handed to it as its callback.
        override suspend fun currentBalance(): Long? =
            if (session.token.isBlank()) null
            else requireData(commerceApi.memberBalance(EmptyBody()), session::clearAuthentication).balance
    }

    /** The payment app came back without a verdict (the order stays unpaid); [beforeReturn] runs while it is open. */
    private class ReturningLauncher(val beforeReturn: () -> Unit = {}) : PaymentLauncher {
        // Every PaymentRequest passed to launch, in call order, so tests can check the business
        // type, order number and channel that were sent.
        val requests = mutableListOf<PaymentRequest>()
        override suspend fun launch(request: PaymentRequest): PaymentLaunchResult {
            requests += request
            // Runs before Returned is reported, so a clock change made here is already in place
            // when the first poll runs.
            beforeReturn()
            return PaymentLaunchResult.Returned
        }
    }

    private fun signIn(mobile: String) {
        // Stores the stub's token and member id for the given mobile, with tenant "28"; the !!
        // fails the test at once if the stub has no such member.
        session.saveAuthentication(stub.state.tokenFor(mobile), stub.state.member(mobile)!!.id, "28")
    }

    /**
     * Returns only after the options and the coupon list have loaded, so callers read a settled
     * state; activityId defaults to 4001.
     */
    private fun detail(launcher: PaymentLauncher = ReturningLauncher(), activityId: Long = 4001L) =
        BlindBoxDetailViewModel(repository, launcher, balanceProvider, true, activityId)
            .also { vm -> vm.state.await { !it.loading && it.options != null && !it.couponsLoading } }

    /** Through the purchase agreement to the payment choice, with the balance looked up. */
    private fun BlindBoxDetailViewModel.openPaymentChoice(): BlindBoxDetailState {
        // Draw, agree, confirm, in that order: the payment choice appears only after confirmation,
        // and the await also waits for submitting to fall back to false.
        requestDraw()
        setAgreement(true)
        confirmAgreement()
        return state.await { it.showPaymentChoice && !it.submitting }
    }

    private fun coupon(vm: BlindBoxDetailViewModel, count: Int, instanceId: Long): BlindBoxCouponDto {
        // A new count reloads the coupons for its price, so the await waits for that count and a
        // finished, non-empty coupon list; single then throws if the wanted instance is absent.
        vm.selectCount(count)
        return vm.state.await { it.selectedCount == count && !it.couponsLoading && it.coupons.isNotEmpty() }
            .coupons.single { it.couponInstanceId == instanceId }
    }

    @Test
    fun drawCountPricingWithAndWithoutACouponThenABalanceDrawByTheOdds() {
        signIn("13800000001")
        val vm = detail()
        // The first enabled option is the default; no coupon means the list price.
        assertEquals(1, vm.state.value.selectedCount)
        // 5900 is the list price of one draw at the default count.
        assertEquals(5900L, vm.state.value.payableAmount)
        vm.selectCoupon(coupon(vm, 1, 9103L))
        // Coupon 9103 takes 500 off: 5900 - 500 = 5400.
        assertEquals(5400L, vm.state.value.payableAmount)
        // A new count clears the coupon and reloads the coupons that reach its price (满100减15 now applies).
        val threeDraws = coupon(vm, 3, 9102L)
        assertNull(vm.state.value.selectedCoupon)
        // Three draws at the list price: 3 x 5900 = 17700, with no coupon because the count change
        // cleared it.
        assertEquals(17700L, vm.state.value.payableAmount)
        assertEquals(setOf(9102L, 9103L), vm.state.value.coupons.map { it.couponInstanceId }.toSet())
        vm.selectCoupon(threeDraws)
        // Coupon 9102 takes 1500 off: 17700 - 1500 = 16200.
        assertEquals(16200L, vm.state.value.payableAmount)

        assertEquals(100000L, vm.openPaymentChoice().balance)
        // Choice 2 pays from the balance, as the deduction below shows; the await also stops on a
        // message, so a failure surfaces at the !! rather than as a hang.
        vm.choosePayment(2)
        val result = vm.state.await { it.drawResult != null || it.message != null }.drawResult!!
        assertEquals(BlindBoxOrderStatus.SUCCESS, result.status)
        // 100000 - 16200 leaves 83800.
        assertEquals(100000L - 16200L, stub.state.balanceOf("13800000001"))
        assertEquals(2, stub.state.coupons.single { it.id == 9102L }.status)
        // Three prizes from the activity's pool, each now a holding of the member.
        assertEquals(3, result.prizeList.size)
        assertTrue(result.prizeList.all { it.skuId in setOf(30011L, 30012L, 30013L) })
        val held = stub.state.holdingsOf("13800000001").associateBy { it.id }
        // Each prize's stdSubOrderId is the id of a holding with the same SKU, which ties every
        // drawn prize to a new holding in the stub.
        assertTrue(result.prizeList.all { held[it.stdSubOrderId]?.skuId == it.skuId })
    }

    @Test
    fun aBalanceTooLowOrUnknownStopsBeforeAnyOrder() {
        signIn("13800000002")
        val vm = detail()
        vm.selectCoupon(coupon(vm, 1, 9201L))
        // With coupon 9201 this member's balance is 5000, which is too low for the payable amount,
        // so the balance choice ends in a message.
        assertEquals(5000L, vm.openPaymentChoice().balance)
        vm.choosePayment(2)
        assertEquals(AppCopy.text("copy.payment.feedback.002"), vm.state.value.message)

        // A cleared session makes balanceProvider return null, the unknown case, and that case
        // gets a different message from the low-balance one.
        session.clearAuthentication()
        vm.openPaymentChoice()
        vm.choosePayment(2)
        assertEquals(AppCopy.text("copy.payment.feedback.003"), vm.state.value.message)
        // Neither refusal reached the server: there is no blind-box order, and the balance is
        // still 5000.
        assertTrue(stub.state.blindOrders.isEmpty())
        assertEquals(5000L, stub.state.balanceOf("13800000002"))
    }

    @Test
    fun anUnpaidAppPaymentPollsUntilTimeoutOrUntilTheServerClosesTheOrder() {
        signIn("13800000001")
        val launcher = ReturningLauncher()
        val vm = detail(launcher)
        vm.openPaymentChoice()
        // The app channel goes through ReturningLauncher, so the order stays PENDING and the view
        // model keeps polling.
        vm.choosePayment(1, PaymentChannel.WECHAT)
        // Still pending after the poll window: the order is kept to be looked up later.
        val waited = vm.state.await(60_000) { !it.submitting && it.message != null }
        assertEquals(AppCopy.text("copy.blindbox.detail.feedback.007"), waited.message)
        assertEquals("blind_box", launcher.requests.single().businessType)
        // pendingOrderNo keeps the number of the unpaid order, which the stub still holds as
        // PENDING.
        assertEquals(BlindBoxOrderStatus.PENDING, stub.state.blindOrders.single { it.orderNo == waited.pendingOrderNo }.status)
        assertNull(waited.drawResult)

        // The payment app stays open past the payment deadline: the first poll finds the order timed out.
        val late = detail(ReturningLauncher { stub.state.clockOffsetMs += 16 * 60_000L })
        late.openPaymentChoice()
        late.choosePayment(1, PaymentChannel.ALIPAY)
        assertEquals("支付超时", late.state.await { !it.submitting && it.message != null }.message)
        // last() is this second order; the first one was left PENDING above.
        assertEquals(BlindBoxOrderStatus.TIMEOUT, stub.state.blindOrders.last().status)
    }

    @Test
    fun orderFiltersAndOrderDetail() {
        signIn("13800000001")
        // Creates an order straight through the repository for activity 4001 with a count of 1 and
        // no coupon; the type-2 order ends up SUCCESS and the type-1 orders stay unpaid.
        fun order(payType: Int) = runBlocking { repository.prepayForChannel(4001L, 1, payType, null, PaymentChannel.WECHAT).orderNo }
        val timedOut = order(1)
        // Only the first order was created before the 16-minute jump, so it alone falls past its
        // deadline; the later ones are created at the new time.
        stub.state.clockOffsetMs += 16 * 60_000L
        val success = order(2)
        val pending = order(1)
        // The status is set directly in the stub so that the FAILED filter has one order to show.
        val failed = order(1).also { no -> stub.state.blindOrders.single { it.orderNo == no }.status = BlindBoxOrderStatus.FAILED }

        val orders = BlindBoxOrdersViewModel(repository)
        // The unfiltered list holds all four orders, whatever their status.
        assertEquals(setOf(timedOut, success, pending, failed), orders.state.await { !it.loading }.orders.map { it.orderNo }.toSet())
        mapOf(
            BlindBoxOrderFilter.PENDING to pending,
            BlindBoxOrderFilter.SUCCESS to success,
            BlindBoxOrderFilter.TIMEOUT to timedOut,
            BlindBoxOrderFilter.FAILED to failed,
        ).forEach { (filter, orderNo) ->
            orders.selectFilter(filter)
            // The await also checks the filter, so the list left over from the previous filter is
            // never read.
            assertEquals(listOf(orderNo), orders.state.await { !it.loading && it.filter == filter }.orders.map { it.orderNo })
        }

        // A drawn order shows its prizes and can't be paid again.
        val drawn = BlindBoxOrderDetailViewModel(repository, ReturningLauncher(), true, success)
        assertEquals(1, drawn.state.await { !it.loading }.order!!.prizeList.size)
        // For a drawn order, continuePayment leaves submitting false.
        drawn.continuePayment()
        assertFalse(drawn.state.value.submitting)
        // A pending order is paid again through the app, which stays open past the deadline: the poll finds it timed out.
        val launcher = ReturningLauncher { stub.state.clockOffsetMs += 16 * 60_000L }
        val unpaid = BlindBoxOrderDetailViewModel(repository, launcher, true, pending)
        unpaid.state.await { !it.loading && it.order != null }
        unpaid.continuePayment()
        val after = unpaid.state.await { !it.submitting && it.errorMessage != null }
        assertEquals("支付超时", after.errorMessage)
        // The retry relaunches the existing pending order number instead of creating a new order.
        assertEquals(pending, launcher.requests.single().orderNo)
        assertEquals(BlindBoxOrderStatus.TIMEOUT, after.order!!.status)
    }
}
