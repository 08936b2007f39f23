/*
 * Tests the order hub against the stub backend, which shows mall, blind-box and package-shipment
 * orders in one place. It sets up real orders through CommerceRepository, BlindBoxRepository and
 * PackageRepository, all on one Retrofit client and session. It then builds OrderHubViewModel for
 * each category and compares the order numbers listed under each tab. Sign-in has to happen before
 * the hub is built, because hub() reads session.memberId when it is called.
 */
package com.synotec.luociyuan.mall.feature.orders

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.commerce.CommerceApi
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.commerce.CheckoutSubmission
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxApi
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxRepository
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
import com.synotec.luociyuan.mall.feature.packagecenter.PackageApi
import com.synotec.luociyuan.mall.feature.packagecenter.PackageRepository
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderHubTest {
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    private val retrofit by lazy { ApiClient.createRetrofit(session) }
    private val blind by lazy { BlindBoxRepository(retrofit.create(BlindBoxApi::class.java), session) }
    private val packages by lazy { PackageRepository(retrofit.create(PackageApi::class.java), session) }

    /** The payment app was left without paying: the order stays pending at once. */
    private object CancellingLauncher : PaymentLauncher {
        /**
         * Reports Cancelled at once, so an external checkout finishes as Pending without any
         * polling.
         */
        override suspend fun launch(request: PaymentRequest) = PaymentLaunchResult.Cancelled
    }

    /**
     * External payment goes to CancellingLauncher, with the app-pay backend flag on;
     * authentication and member id are read from the session on each call.
     */
    private val commerce by lazy {
        CommerceRepository(
            api = retrofit.create(CommerceApi::class.java),
            onUnauthorized = session::clearAuthentication,
            isAuthenticated = { session.token.isNotBlank() },
            memberIdProvider = { session.memberId },
            paymentLauncher = CancellingLauncher,
            androidAppPayBackendEnabled = true,
        )
    }

    /**
     * The member id is read from the session at call time, so the hub belongs to whoever is signed
     * in then.
     */
    private fun hub(category: OrderHubCategory) = OrderHubViewModel(category, commerce, blind, packages, session.memberId)

    /**
     * Switches the tab and waits until that tab has finished loading, so an earlier tab's items
     * are not returned; gives their order numbers in listed order.
     */
    private fun OrderHubViewModel.at(tab: OrderHubTab): List<String> {
        selectTab(tab)
        return state.await { it.tab == tab && !it.loading }.items.map { it.orderNo }
    }

    @Test
    fun tabsFilterEachKindOfOrder() {
        val member = stub.state.member("13800000001")!!
        session.saveAuthentication(stub.state.tokenFor("13800000001"), member.id, "28")
        // A paid and a pending mall order, a paid blind-box draw, a pending shipment order.
        val (paid, pending) = runBlocking {
            // The first cart line is paid from the balance and must come back Completed, or the
            // cast fails the test.
            commerce.addToCart(2003L, 20031L, 1)
            val paid = (commerce.submitBalanceOrder(commerce.checkout(), null) as CheckoutSubmission.Completed).orderNo
            commerce.addToCart(2005L, 20051L, 1)
            // The second cart line goes to the app and comes back Pending through
            // CancellingLauncher.
            paid to (commerce.submitExternalOrder(commerce.checkout(), null) as CheckoutSubmission.Pending).orderNo
        }
        val draw = runBlocking { blind.prepay(4001L, 1, 2, null).orderNo }
        // A shipment order for address 1101 and sub-order 8101, left unpaid.
        val shipment = runBlocking { packages.prepay(1101L, listOf(8101L), PaymentChannel.WECHAT).orderNo }

        val all = hub(OrderHubCategory.ALL)
        // The ALL category offers every tab.
        assertEquals(OrderHubTab.entries, all.tabs)
        val listed = all.state.await { !it.loading }.items
        // Both lists are sorted before comparing, so only which orders appear is checked, not
        // their order.
        assertEquals(listOf(shipment, draw, pending, paid).sorted(), listed.map { it.orderNo }.sorted())
        // Exactly the unpaid mall order and the shipment are flagged as pending payment.
        assertEquals(setOf(pending, shipment), listed.filter { it.pendingPayment }.map { it.orderNo }.toSet())
        assertEquals(setOf(pending, shipment), all.at(OrderHubTab.PENDING).toSet())
        assertEquals(setOf(paid, draw), all.at(OrderHubTab.PAID).toSet())

        // Mall orders only (the draw's own goods order is not one); paid means shipped, received or done.
        val mall = hub(OrderHubCategory.MALL)
        // The mall category offers only four tabs.
        assertEquals(listOf(OrderHubTab.ALL, OrderHubTab.PENDING, OrderHubTab.PAID, OrderHubTab.FAILED), mall.tabs)
        // The mall list holds only the two mall orders, with the later pending one first.
        assertEquals(listOf(pending, paid), mall.at(OrderHubTab.ALL))
        assertEquals(listOf(pending), mall.at(OrderHubTab.PENDING))
        assertEquals(listOf(paid), mall.at(OrderHubTab.PAID))
        assertTrue(mall.at(OrderHubTab.FAILED).isEmpty())
        // No group-buy orders were placed, so that category is empty.
        assertTrue(hub(OrderHubCategory.GROUP_BUY).state.await { !it.loading }.items.isEmpty())

        val draws = hub(OrderHubCategory.BLIND)
        // The blind-box draw was paid, so it appears only under PAID.
        assertEquals(listOf(draw), draws.at(OrderHubTab.PAID))
        assertTrue(draws.at(OrderHubTab.PENDING).isEmpty())
        val shipments = hub(OrderHubCategory.PACKAGE)
        assertEquals(listOf(shipment), shipments.at(OrderHubTab.PENDING))
        // The unpaid shipment is PENDING and not yet waiting for delivery.
        assertTrue(shipments.at(OrderHubTab.WAIT_DELIVERY).isEmpty())
    }
}
