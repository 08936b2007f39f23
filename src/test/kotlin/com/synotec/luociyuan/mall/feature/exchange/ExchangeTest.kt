/*
 * Tests the exchange market, listing detail, request lists, publishing and magic-card purchase
 * view models against the stub, which keeps listings, requests, exchange orders, holdings and
 * cards. Two members take part: the first answers listings and buys cards, and the second receives
 * the requests on listing 8501. Tests call signIn to switch the shared SessionStore between steps,
 * so each view model's next call acts as whoever is signed in. applyToListing8501 makes the
 * pending request that the accept, reject and cancel tests start from. Assertions check messages
 * and errors against AppCopy keys and against the statuses stored in the stub.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.PaymentRequest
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExchangeTest {
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    /**
     * Lazy, so the client is created at first use inside a test and not when the test instance is
     * constructed.
     */
    private val repository by lazy { ExchangeRepository(ApiClient.createRetrofit(session).create(ExchangeApi::class.java), session) }

    private fun signIn(mobile: String) {
        session.saveAuthentication(stub.state.tokenFor(mobile), stub.state.member(mobile)!!.id, "28")
    }

    /**
     * Returns every request the stub holds for the listing, from any member.
     */
    private fun requestsOn(listingId: Long) = stub.state.exRequests.filter { it.listingId == listingId }

    /** Member 1001 answers listing 8501 (wants SKUs 30011 and 30012) with the two holds it picks from the matches. */
    private fun applyToListing8501(): ExchangeDetailState {
        signIn("13800000001")
        // Loads the listing first, then opens selection to fetch the holds that match its wants.
        val detail = ExchangeDetailViewModel(8501L, repository)
        detail.state.await { !it.loading }
        detail.beginSelection()
        val holds = detail.state.await { !it.selecting && it.eligibleHolds.isNotEmpty() }.eligibleHolds
        // Ticks every eligible hold, which here covers both wanted units, as the selection test
        // shows.
        holds.forEach(detail::toggleHold)
        detail.submit()
        // Waits for either a message or an error, so a refusal ends the wait instead of leaving it
        // hanging.
        return detail.state.await { !it.submitting && (it.message != null || it.error != null) }
    }

    @Test
    fun privateListingOpensOnlyWithItsPasswordAndTakesAMagicCard() {
        signIn("13800000001")
        // A private listing loads no detail before its password has been verified.
        val locked = ExchangeDetailViewModel(8502L, repository).state.await { !it.loading }
        assertNull(locked.detail)
        assertTrue(locked.error!!.isNotBlank())

        val market = ExchangeMarketViewModel(repository)
        market.state.await { !it.loading }
        // A five-digit entry gets copy 027, which differs from the copy 001 given for a wrong
        // six-digit password.
        market.verifyPassword(8502L, "12345")
        assertEquals(AppCopy.text("copy.exchange.shared.text.027"), market.state.await { !it.verifyingPassword }.error)
        market.verifyPassword(8502L, "000000")
        val wrong = market.state.await { !it.verifyingPassword }
        assertEquals(AppCopy.text("copy.exchange.market.feedback.001"), wrong.error)
        assertTrue(wrong.unlockedListingIds.isEmpty())
        market.verifyPassword(8502L, "135790")
        val right = market.state.await { !it.verifyingPassword }
        assertNull(right.error)
        // Only the correct password adds the listing to unlockedListingIds.
        assertEquals(setOf(8502L), right.unlockedListingIds)

        // Unlocked: no hold matches its want (SKU 30023), so the one usable card fills the gap.
        val detail = ExchangeDetailViewModel(8502L, repository)
        // After the unlock, a fresh detail view model can load the listing.
        assertEquals(8502L, detail.state.await { !it.loading }.detail?.listingId)
        // Submitting without opening selection sends no holds and uses card 8601.
        detail.submit()
        val sent = detail.state.await { !it.submitting && (it.message != null || it.error != null) }
        assertEquals(AppCopy.text("copy.exchange.detail.feedback.002"), sent.message)
        val request = requestsOn(8502L).single()
        assertEquals(emptyList<Long>(), request.subOrderIds)
        assertEquals(listOf(8601L), request.magicCardIds)
    }

    @Test
    fun selectionMatchesTheListingWantsAndAPartialOfferIsRefused() {
        signIn("13800000001")
        val detail = ExchangeDetailViewModel(8501L, repository)
        detail.state.await { !it.loading }
        detail.beginSelection()
        val holds = detail.state.await { !it.selecting && it.eligibleHolds.isNotEmpty() }.eligibleHolds
        // Only the holds of the wanted SKUs qualify (not the mall item, the pre-sale one or the overdue one).
        assertEquals(setOf(8101L, 8102L), holds.map { it.subOrderId }.toSet())
        val hold8101 = holds.single { it.subOrderId == 8101L }
        detail.toggleHold(hold8101)
        // A hold that is not in the eligible list, with an unwanted SKU, is not added to the
        // selection.
        detail.toggleHold(hold8101.copy(subOrderId = 8103L, skuId = 20031L))
        assertEquals(setOf(8101L), detail.state.value.selectedHoldIds)
        // One of two wanted units and the listing takes no magic cards.
        detail.submit()
        val refused = detail.state.await { !it.submitting && it.error != null }
        assertEquals(AppCopy.text("copy.exchange.shared.text.024"), refused.error)
        // The refusal happens before any request reaches the stub.
        assertTrue(requestsOn(8501L).isEmpty())

        detail.toggleHold(holds.single { it.subOrderId == 8102L })
        detail.submit()
        assertEquals(AppCopy.text("copy.exchange.detail.feedback.002"), detail.state.await { !it.submitting && it.message != null }.message)
        val request = requestsOn(8501L).single()
        assertEquals(setOf(8101L, 8102L), request.subOrderIds.toSet())
        assertEquals(1, request.status)
    }

    @Test
    fun aPendingRequestBadgesTheReceiverAndOnlyItsSenderMayCancelIt() {
        // The request's own sender can't accept it: error 006 is shown and the status stays 1.
        assertEquals(AppCopy.text("copy.exchange.detail.feedback.002"), applyToListing8501().message)
        val sent = ExchangeRequestsViewModel(ExchangeRequestRole.SENT, repository)
        val row = sent.state.await { !it.loading }.rows.single()
        sent.accept(row)
        assertEquals(AppCopy.text("copy.exchange.shared.feedback.006"), sent.state.await { it.actionId == null }.error)
        assertEquals(1, requestsOn(8501L).single().status)

        signIn("13800000002")
        val market = ExchangeMarketViewModel(repository)
        market.refreshRequestBadges()
        // The receiver's market badge shows a pending received request and no pending sent one.
        assertFalse(market.state.await { it.hasPendingReceived }.hasPendingSent)
        val received = ExchangeRequestsViewModel(ExchangeRequestRole.RECEIVED, repository)
        val incoming = received.state.await { !it.loading }.rows.single()
        assertEquals(row.id, incoming.id)
        // The receiver's cancel fails and the status stays 1; only the sender's cancel below moves
        // it to 4.
        received.cancel(incoming)
        assertTrue(received.state.await { it.actionId == null }.error != null)
        assertEquals(1, requestsOn(8501L).single().status)

        signIn("13800000001")
        sent.cancel(row)
        assertEquals(AppCopy.text("copy.exchange.requests.text.013"), sent.state.await { it.actionId == null && !it.loading }.message)
        assertEquals(4, requestsOn(8501L).single().status)
    }

    @Test
    fun theReceiverRejectsWithAReasonThenAcceptsAndTheHoldingsChangeHands() {
        applyToListing8501()
        signIn("13800000002")
        val received = ExchangeRequestsViewModel(ExchangeRequestRole.RECEIVED, repository)
        // The reason passed with reject is stored on the request.
        received.reject(received.state.await { !it.loading }.rows.single(), "换别的")
        assertEquals(AppCopy.text("copy.exchange.requests.text.011"), received.state.await { it.actionId == null && !it.loading }.message)
        val rejected = requestsOn(8501L).single()
        assertEquals(3, rejected.status)
        assertEquals("换别的", rejected.rejectReason)

        // A second application creates a new request, while the rejected one keeps its own id.
        applyToListing8501()
        signIn("13800000002")
        // Filtering the received list to status 1 leaves only the new pending request.
        received.setStatus(1)
        received.accept(received.state.await { !it.loading && it.rows.isNotEmpty() }.rows.single())
        assertEquals(AppCopy.text("copy.exchange.requests.text.010"), received.state.await { it.actionId == null && !it.loading }.message)
        val accepted = requestsOn(8501L).single { it.id != rejected.id }
        assertEquals(2, accepted.status)
        val order = stub.state.exOrders.single()
        // Accepting creates the one exchange order, and the request links to it.
        assertEquals(accepted.exchangeOrderId, order.id)
        assertEquals(setOf(8101L, 8102L), stub.state.holdingsOf("13800000002").map { it.id }.filter { it in setOf(8101L, 8102L) }.toSet())
        // Holds 8101 and 8102 move to the receiver, and hold 8201 moves to the sender.
        assertTrue(stub.state.holdingsOf("13800000001").any { it.id == 8201L })
        assertEquals(2, stub.state.listings.single { it.id == 8501L }.status)
    }

    @Test
    fun publishingAPrivateListingShowsItsGeneratedPassword() {
        signIn("13800000001")
        val publish = ExchangePublishViewModel(repository)
        val loaded = publish.state.await { !it.loading && !it.goodsLoading }
        val byId = loaded.holds.associateBy { it.subOrderId }
        publish.toggleOffer(byId.getValue(8101L))
        // A pre-sale hold can't join an in-stock one; a mall item can't be offered at all.
        publish.toggleOffer(byId.getValue(8104L))
        // 8104 is refused with copy 021, and 8103 is also left out, so only 8101 stays selected.
        assertEquals(AppCopy.text("copy.exchange.shared.text.021"), publish.state.value.error)
        publish.toggleOffer(byId.getValue(8103L))
        assertEquals(setOf(8101L), publish.state.value.selectedOfferIds)
        publish.setAllowMagicCard(true)
        // Refused at this point with copy 004; once a want is added and the listing is made
        // private, the same call takes effect.
        assertEquals(AppCopy.text("copy.exchange.cards.feedback.004"), publish.state.value.error)
        val product = loaded.goods.first()
        publish.addWant(product, product.skuList.first())
        publish.addWant(product, product.skuList.first())
        // Adding the same SKU twice raises its quantity to 2 instead of creating a second want.
        assertEquals(2, publish.state.value.wants.single().quantity)
        publish.setPrivate(true)
        publish.setAllowMagicCard(true)
        publish.publish()
        val done = publish.state.await { !it.publishing && (it.published || it.error != null) }
        // The error text is the assertion message, so it is shown if publishing failed.
        assertTrue(done.error, done.published)
        val listing = stub.state.listings.single { it.id == done.publishedListingId }
        // The shown password is six digits and equals the one stored on the listing.
        assertTrue(done.publishedPassword!!.matches(Regex("\\d{6}")))
        assertEquals(listing.accessPassword, done.publishedPassword)
        assertEquals(listOf(8101L), listing.offerIds)
        assertEquals(1, listing.allowMagicCard)
        assertEquals(2, listing.wants.single().quantity)
    }

    @Test
    fun cardQuantityIsCappedAndABalancePaymentCompletes() {
        val launcher = object : PaymentLauncher {
            // Reports Returned for every request; only the balance path, payType 2, is used in
            // this test.
            override suspend fun launch(request: PaymentRequest) = PaymentLaunchResult.Returned
        }
        signIn("13800000002")
        val poor = ExchangeCardPurchaseViewModel(repository, launcher, true)
        poor.state.await { !it.loading }
        poor.setQuantity(99)
        // 99 is capped at 10.
        assertEquals(10, poor.state.value.quantity)
        poor.setAgreed(true)
        poor.loadBalance()
        poor.state.await { !it.balanceLoading }
        // Ten cards cost 9900 against a 5000 balance, so the purchase is refused and no card order
        // is created.
        poor.purchase(payType = 2)
        // ¥99.00 for ten cards exceeds the ¥50 balance.
        assertEquals(AppCopy.text("copy.exchange.cards.feedback.002"), poor.state.value.error)
        assertTrue(stub.state.cardOrders.isEmpty())

        signIn("13800000001")
        val before = stub.state.balanceOf("13800000001")
        val vm = ExchangeCardPurchaseViewModel(repository, launcher, true)
        val product = vm.state.await { !it.loading }.product!!
        vm.setQuantity(0)
        // 0 is raised to 1.
        assertEquals(1, vm.state.value.quantity)
        vm.setQuantity(3)
        vm.purchase(payType = 2)
        assertTrue(stub.state.cardOrders.isEmpty()) // not agreed yet
        vm.setAgreed(true)
        vm.loadBalance()
        // Waits until the balance has been fetched before buying.
        vm.state.await { it.balance != null }
        vm.purchase(payType = 2)
        val paid = vm.state.await { !it.submitting && (it.message != null || it.error != null) }
        assertEquals(AppCopy.text("copy.exchange.cards.feedback.011"), paid.message)
        // The balance falls by 3 x unitPrice.
        assertEquals(before - 3 * product.unitPrice, stub.state.balanceOf("13800000001"))
        assertEquals(2, stub.state.cardOrders.single().status)
        // The member already had one card with status 1 and now has three more.
        assertEquals(1 + 3, stub.state.cardsOf("13800000001").count { it.status == 1 })
    }
}
