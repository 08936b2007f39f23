/*
 * Tests the group-buy feature against the stub backend from StubRule. A Retrofit client built on a
 * SessionStore feeds GroupBuyRepository, and the test drives its detail and list view models
 * through their public actions, then reads results with state.await. signIn must write the stub's
 * token and member id into the session before any view model is built: balanceProvider checks
 * session.token on every call, and that decides whether a balance is fetched. Payment goes through
 * ReturningLauncher, which records each request and reports Returned without a verdict. Assertions
 * then check view-model state together with the stub's own orders and balances.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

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
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuySlotState.EMPTY
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuySlotState.MINE
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuySlotState.SOLD
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuySlotState.YOU
import com.synotec.luociyuan.mall.stub.GroupActivity
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric supplies the Application context that SessionStore needs, and it uses the plain
 * android.app.Application instead of the app's own class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GroupBuyTest {
    /**
     * The tests read and change this stub's state (members, tokens, orders, balances, activities)
     * directly to arrange cases and check their effects.
     */
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    /**
     * Lazy, so the client is built on first use inside a test, after the rule has been applied,
     * not while the test instance is being constructed.
     */
    private val retrofit by lazy { ApiClient.createRetrofit(session) }
    private val commerceApi by lazy { retrofit.create(CommerceApi::class.java) }
    /**
     * The repository shares one Retrofit and one session with commerceApi, so both see the same
     * signed-in member.
     */
    private val repository by lazy { GroupBuyRepository(retrofit.create(GroupBuyApi::class.java), commerceApi, session) }

    /** As AppContainer's balanceProvider: unknown without a session, else the member's balance. */
    private val balanceProvider = object : BalanceProvider {
        // Asked again on every call: with a blank token it returns null and makes no request;
        // otherwise it reads the balance field from the member-balance response.
        override suspend fun currentBalance(): Long? =
            if (session.token.isBlank()) null
            else requireData(commerceApi.memberBalance(EmptyBody()), session::clearAuthentication).balance
    }

    /** The payment app came back without a verdict; [whileOpen] runs while it is open (the n-th launch). */
    private class ReturningLauncher(val whileOpen: (Int, PaymentRequest) -> Unit = { _, _ -> }) : PaymentLauncher {
        // Launches in call order; the list size after adding is the n passed to whileOpen, so the
        // first launch is 1.
        val requests = mutableListOf<PaymentRequest>()
        override suspend fun launch(request: PaymentRequest): PaymentLaunchResult {
            requests += request
            // Runs before Returned is reported, so a test can change the stub as if the user paid
            // while the payment app was in front.
            whileOpen(requests.size, request)
            return PaymentLaunchResult.Returned
        }
    }

    /**
     * The mobile must be seeded in the stub, or `!!` fails the test; the session gets the stub's
     * token and that member's id.
     */
    private fun signIn(mobile: String) =
        session.saveAuthentication(stub.state.tokenFor(mobile), stub.state.member(mobile)!!.id, "28")

    /**
     * Returns only after loading ends with a detail present, so every test starts from a loaded
     * page; activity 5001 unless another is given.
     */
    private fun detail(launcher: PaymentLauncher = ReturningLauncher(), activityId: Long = 5001L) =
        GroupBuyDetailViewModel(repository, launcher, balanceProvider, true, activityId)
            .also { vm -> vm.state.await { !it.isLoading && it.detail != null } }

    /** The SKU sheet with [quantity], then the payment choice with the balance looked up, then [payType]. */
    private fun GroupBuyDetailViewModel.buy(quantity: Int, payType: Int, channel: PaymentChannel = PaymentChannel.WECHAT) {
        // The steps run in order: the sheet opens, the quantity is clamped within the SKU's
        // limits, and confirming moves on to the payment choice.
        openSkuSheet()
        setQuantity(quantity)
        confirmSkuAndShowPayment()
        // Waits until the payment choice is visible and nothing is submitting, which lets the
        // balance lookup finish before a pay type is chosen.
        state.await { it.isPaymentChoiceVisible && !it.submitting }
        choosePayment(payType, channel)
    }

    /**
     * Allows up to 30 s, because an unpaid app payment is polled until the client's deadline
     * before a message appears.
     */
    private fun GroupBuyDetailViewModel.outcome() =
        state.await(30_000) { !it.submitting && (it.paidEvent != null || it.userMessage != null) }

    /**
     * A null mySoldCount counts as 0, meaning none of the slots are the member's.
     */
    private fun slotsOf(sku: GroupBuySkuDto) = groupBuySlotStates(sku.soldCount, sku.totalStock, sku.mySoldCount ?: 0L)

    @Test
    fun slotQuantityAndMemberLimitsStopBeforeAnyOrder() {
        signIn("13800000002")
        val launcher = ReturningLauncher()
        val vm = detail(launcher)
        // The first SKU that isn't sold out: 3 of 10 sold, the next slot is the buyer's.
        val sku = vm.state.value.selectedSku!!
        // SKU 20051 is the first with stock left; it has 10 units in all, 3 of them sold.
        assertEquals(20051L, sku.skuId)
        // 3 SOLD, then YOU for the one unit the buyer is about to take, then 6 EMPTY, making 10
        // slots.
        assertEquals(List(3) { SOLD } + YOU + List(6) { EMPTY }, slotsOf(sku))
        // At most 20 slots; the buyer's slots only fill the unsold remainder.
        assertEquals(20, groupBuySlotStates(25, 35).size)
        // 8 of 10 are sold, so only 2 remain; the 4 asked for show as just two YOU slots.
        assertEquals(List(8) { SOLD } + YOU + YOU, groupBuySlotStates(8, 10, 0, 4))

        // Quantity stays within 1 and the SKU's available stock, also when another SKU is picked.
        vm.setQuantity(99)
        // 99 is clamped to the 7 still available (10 − 3).
        assertEquals(7, vm.state.value.quantity)
        vm.setQuantity(0)
        // 0 is raised to the minimum of 1.
        assertEquals(1, vm.state.value.quantity)
        // Switching to 20052 and back re-clamps the 10 set there to 20051's 7.
        vm.selectSku(20052L)
        vm.setQuantity(10)
        vm.selectSku(20051L)
        assertEquals(7, vm.state.value.quantity)

        // Over the per-member limit (3): the backend's answer is shown and the payment app never opens.
        vm.buy(4, 1)
        // The per-member limit check refuses 4 units, and the backend's message appears as
        // userMessage.
        assertEquals("每人限购 3 件，您已购 0 件", vm.outcome().userMessage)
        // The limit check comes before any launch, so the payment app never opened.
        assertTrue(launcher.requests.isEmpty())
        // ¥58 from a ¥50 balance is refused before any order.
        vm.consumeMessage()
        // payType 2 is balance: 2 × ¥29 = ¥58 (5800) is more than the ¥50 (5000) balance.
        vm.buy(2, 2)
        assertEquals(AppCopy.text("copy.payment.feedback.002"), vm.state.value.userMessage)
        // The refusal happens on the client, so the stub holds no order and the balance is
        // unchanged.
        assertTrue(stub.state.ordersOf("13800000002").isEmpty())
        assertEquals(5000L, stub.state.balanceOf("13800000002"))
    }

    @Test
    fun balancePaymentCompletesAndUsesUpTheRemainingLimit() {
        signIn("13800000001")
        val vm = detail()
        vm.buy(2, 2)
        // The balance read during the payment choice is this member's 100000.
        assertEquals(100000L, vm.state.value.balance)
        val paid = vm.outcome().paidEvent!!
        assertEquals(AppCopy.text("copy.payment.text.003"), paid.method)
        // 2 units × 2900 = 5800, taken from the balance.
        assertEquals(5800L, paid.amount)
        assertEquals(100000L - 5800L, stub.state.balanceOf("13800000001"))
        val order = stub.state.ordersOf("13800000001").single()
        assertEquals(paid.orderNo, order.orderNo)
        // A completed balance order is stored in the stub with status 2, against activity 5001.
        assertEquals(2, order.status)
        assertEquals(5001L, order.groupActivityId)
        vm.consumePaidEvent()

        // The member's slots lead the sold ones; one unit of the limit remains.
        vm.refresh()
        // After a refresh, waits until the SKU shows this member's 2 earlier purchases.
        val sku = vm.state.await { it.selectedSku?.mySoldCount == 2L }.selectedSku!!
        // The member's 2 slots come first, then the other 3 sold units, then YOU and the empty
        // slots, still 10 in all.
        assertEquals(listOf(MINE, MINE, SOLD, SOLD, SOLD, YOU) + List(4) { EMPTY }, slotsOf(sku))
        vm.buy(2, 2)
        // 2 more would make 4 against a limit of 3, so the backend refuses.
        assertEquals("每人限购 3 件，您已购 2 件", vm.outcome().userMessage)
        vm.consumeMessage()
        vm.buy(1, 2)
        // Buying the one unit left costs 2900, so 5800 + 2900 = 8700 has been taken in total.
        assertEquals(2900L, vm.outcome().paidEvent!!.amount)
        assertEquals(100000L - 8700L, stub.state.balanceOf("13800000001"))
    }

    @Test
    fun anUnpaidAppPaymentStaysPendingUntilContinuedAndPaid() {
        signIn("13800000001")
        // The first visit to the payment app ends unpaid; on the second the payment goes through.
        val launcher = ReturningLauncher { n, request ->
            if (n == 2) synchronized(stub.state) {
                stub.state.settleStd(stub.state.orders.single { it.orderNo == request.orderNo }, "wechat")
            }
        }
        val vm = detail(launcher)
        // payType 1 with WECHAT goes through the launcher, whose first visit comes back unpaid.
        vm.buy(1, 1, PaymentChannel.WECHAT)
        // Polled until the client's deadline: the order is kept to be paid later.
        val pending = vm.outcome()
        assertEquals(AppCopy.text("copy.payment.feedback.014"), pending.userMessage)
        assertNull(pending.paidEvent)
        assertEquals("group_buy", launcher.requests.single().businessType)
        assertEquals(pending.pendingOrderNo, launcher.requests.single().orderNo)
        assertEquals(2900L, pending.payableAmount)
        // The unpaid order stays in the stub with status 1, priced at one unit (2900).
        assertEquals(1, stub.state.orders.single { it.orderNo == pending.pendingOrderNo }.status)

        // Continuing pays the same order rather than placing a second one.
        vm.consumeMessage()
        // Resuming opens the payment choice again for the kept order instead of going back through
        // the SKU sheet.
        vm.resumePendingPayment()
        vm.state.await { it.isPaymentChoiceVisible && !it.submitting }
        vm.choosePayment(1, PaymentChannel.WECHAT)
        val paid = vm.outcome().paidEvent!!
        assertEquals(pending.pendingOrderNo, paid.orderNo)
        assertEquals(AppCopy.text("copy.payment.text.007"), paid.method)
        // Both launches carry the same order number: the first unpaid, the second paid.
        assertEquals(listOf(paid.orderNo, paid.orderNo), launcher.requests.map { it.orderNo })
        // Only one order exists for the member, so no second order was placed.
        assertEquals(1, stub.state.ordersOf("13800000001").size)
        assertNull(vm.state.value.pendingOrderNo)
    }

    @Test
    fun listKeywordSearchAndLoadMore() {
        // The seeded list is added to in place, so the cast is needed to append the ten extra
        // activities.
        @Suppress("UNCHECKED_CAST")
        val activities = stub.state.groupBuys as MutableList<GroupActivity>
        (1..10).forEach { activities += GroupActivity(id = 5100L + it, title = "测试拼团 $it", createdAt = "2024-06-%02d 10:00:00".format(it)) }
        val vm = GroupBuyListViewModel(repository)
        val first = vm.state.await { !it.loading }
        // The first page holds 10: the two seeded activities first, then the newest eight added
        // ones (5110 down to 5103).
        assertEquals(listOf(5002L, 5001L) + (110 downTo 103).map { 5000L + it }, first.activities.map { it.id })
        assertTrue(first.hasMore)
        vm.loadMore()
        val second = vm.state.await { !it.loadingMore && it.page == 2 }
        // The second page adds the last 2, making 12, and no more pages remain.
        assertEquals(12, second.activities.size)
        assertFalse(second.hasMore)
        vm.loadMore()
        // With hasMore false, loadMore changes nothing.
        assertEquals(second, vm.state.value)

        // The keyword is trimmed before searching and stored without its spaces.
        vm.search("  胡桃 ")
        val found = vm.state.await { !it.loading && it.keyword == "胡桃" }
        assertEquals(listOf(5002L), found.activities.map { it.id })
        // Only activity 5002 matches; its lowest group price is 109900 and it is pre-sale.
        assertEquals(109900L, found.activities.single().minGroupPrice)
        assertTrue(found.activities.single().preSale)
        vm.search("")
        // An empty keyword reloads the unfiltered first page of 10.
        assertEquals(10, vm.state.await { !it.loading && it.keyword.isEmpty() }.activities.size)
    }
}
