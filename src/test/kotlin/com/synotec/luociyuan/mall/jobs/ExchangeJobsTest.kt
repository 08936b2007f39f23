/*
 * Exercises the swap market and magic cards through the running app. Each test seeds listings and
 * requests straight into the stub state before logging in, then acts in the UI. Afterwards it
 * checks status fields and ownership on the stub objects the seeding returned. Listings and
 * requests are built by two helpers that append to the stub's lists, so they exist before the
 * first screen loads. Off-screen items are reached by scrolling whichever lazy list contains them.
 * One test creates its exchange order by posting to the stub's deal endpoint over HTTP instead of
 * through the UI.
 */
package com.synotec.luociyuan.mall.jobs

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.printToString
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.stub.ExRequest
import com.synotec.luociyuan.mall.stub.Listing
import com.synotec.luociyuan.mall.stub.Want
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.type
import com.synotec.luociyuan.mall.support.waitForText
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 34-39: the exchange (swap market) and magic cards, driven through the running app. */
@RunWith(RobolectricTestRunner::class)
class ExchangeJobsTest {
    private val stub = StubRule()
    private val app = createAndroidComposeRule<MainActivity>()

    /**
     * Dumps the semantics tree on failure. runCatching keeps a failed dump from masking the test
     * error.
     */
    private val onFailure = object : org.junit.rules.TestWatcher() {
        override fun failed(e: Throwable?, d: org.junit.runner.Description?) { runCatching { dump("FAILED") } }
    }

    /**
     * Stub first, then app, then watcher, so the stub outlives the activity and the dump runs
     * while the activity is alive.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app).around(onFailure)

    private fun dump(tag: String) = println("=== $tag\n" + app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))

    /** Logs [mobile] in from the exchange tab and lands on the market (the consent prompt declined). */
    private fun openMarketAs(mobile: String) {
        app.acceptAgreement()
        app.tap("置换")
        app.logInThroughTheApp(stub, mobile)
        app.tap("暂不开启，继续使用")
        app.waitForText("置换市场")
    }

    /**
     * A listing owned by [owner] that offers one holding and wants one SKU. It is timestamped by
     * the stub clock and added to the stub's listings.
     */
    private fun listing(id: Long, owner: Long, offer: Long, wantSku: Long) =
        Listing(id, owner, offerIds = listOf(offer), wants = listOf(Want(wantSku, 0, 1)), createdAt = stub.state.ts())
            .also { stub.state.listings += it }

    /**
     * A request from member [from] on [listingId], offering holdings [holds] and magic cards
     * [cards]. It is added to the stub's requests.
     */
    private fun request(id: Long, listingId: Long, from: Long, holds: List<Long>, cards: List<Long> = emptyList()) =
        ExRequest(id, listingId, from, 1, holds, cards, createdAt = stub.state.ts()).also { stub.state.exRequests += it }

    /** Scrolls the first lazy list that holds [text] until it shows. */
    private fun scrollTo(text: String) {
        val lists = app.onAllNodes(hasScrollToNodeAction())
        for (i in lists.fetchSemanticsNodes().indices) {
            // Scrolling fails on a list that lacks the text; runCatching moves on to the next
            // list. If no list holds it, the loop ends without error.
            if (runCatching { lists[i].performScrollToNode(hasText(text, substring = true)) }.isSuccess) return
        }
    }

    /** Waits until [text] shows, scrolling lazy lists to it. */
    private fun see(text: String) = app.waitUntil(15_000) { scrollTo(text); app.shows(text, substring = true) }

    private fun retype(value: String, index: Int) {
        // Clears the field first, so only [value] remains in it afterwards.
        app.onAllNodes(hasSetTextAction())[index].performTextClearance()
        app.type(value, index)
    }

    @Test
    fun marketOpensAPrivateListingByPasswordAndWithdrawsOwnListingWithItsPendingRequest() {
        // Listing 9001 belongs to member 1001 and gets a pending request from member 1002.
        listing(9001, 1001, 8101, 30022)
        val pending = request(9002, 9001, 1002, listOf(8202))
        openMarketAs("13800000001")
        // The received-requests tab announces pending requests through its content description.
        app.waitUntil(15_000) { app.onAllNodesWithContentDescription("收到的请求，有待处理的置换请求").fetchSemanticsNodes().isNotEmpty() }
        see("私密")
        app.tap("私密")
        app.waitForText("输入私密置换口令")
        // The code dialog's field is the second editable field. This first code is rejected.
        app.type("000000", 1)
        app.tap("验证")
        app.waitForText("无效口令")
        retype("135790", 1)
        app.tap("验证")
        app.waitForText("挂单详情")
        app.waitForText("TA 想要 · 共 1 件")
        // A correct code records the pair of member 1001 and listing 8502 as unlocked.
        assertTrue((1001L to 8502L) in stub.state.unlockedListings)
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.tap("我的挂单")
        app.tap("撤回")
        app.tap("确认撤回")
        // Withdrawing sets the listing to status 3 and its pending request to 5.
        app.waitUntil(15_000) { stub.state.listings.first { it.id == 9001L }.status == 3 }
        assertEquals(5, pending.status)
        app.waitForText("已撤回")
    }

    @Test
    fun listingDetailSendsARequestWithTheSelectedHoldings() {
        openMarketAs("13800000001")
        see("共 2 件")
        app.tap("共 2 件", substring = true)
        app.waitForText("TA 想要 · 共 2 件")
        app.tap("选择提供商品")
        app.waitForText("该规格已选 0 / 1 件")
        // Two taps on the same spec pick two holdings, filling the listing's want of two.
        app.tap("该规格已选 0 / 1 件")
        app.tap("该规格已选 0 / 1 件")
        app.waitForText("已选 2 / 2 件")
        app.tap("下一步")
        app.waitForText("确认置换内容")
        app.tap("确认发起")
        app.waitForText("置换确认")
        app.tap("确认")
        see("已发起，等待对方确认")
        val sent = stub.state.exRequests.single()
        assertEquals(8501L, sent.listingId)
        // The one request sent targets listing 8501 and carries both holdings, in any order.
        assertEquals(setOf(8101L, 8102L), sent.subOrderIds.toSet())
    }

    @Test
    fun publishingAPrivateListingShowsItsPassword() {
        openMarketAs("13800000001")
        app.tap("发布我的置换")
        app.waitForText("我挂出的商品")
        app.tap("+ 添加")
        app.tap("草莓蛋糕", substring = true)
        app.tap("完成（已选 1 件）")
        app.tap("+ 添加", index = 1)
        app.tap("星之旅人系列")
        app.tap("流星")
        // Raises the wanted quantity from 1 to 2, matching the asserted (30011, 2).
        app.tap("+")
        // The first toggle makes the listing private, which needs the confirm that follows.
        app.onAllNodes(isToggleable())[0].performClick()
        app.tap("确认开启")
        app.tap("发布挂单")
        app.waitForText("私密挂单发布成功")
        val listing = stub.state.listings.last()
        assertEquals(listOf(8104L), listing.offerIds)
        assertEquals(listOf(30011L to 2), listing.wants.map { it.skuId to it.quantity })
        // The page shows the access code the stub generated for the new listing.
        app.waitForText(listing.accessPassword!!)
        app.tap("复制口令")
        app.waitForText("口令已复制")
    }

    @Test
    fun receivedRequestsAreAcceptedOrRejectedAndSentOnesCancelled() {
        // Seeds two requests on this member's listings and one request by this member, 9104 on
        // listing 9103. Each request's status is then checked.
        val accepted = request(9101, 8501, 1001, listOf(8101, 8102))
        val rejected = request(9102, 8502, 1001, emptyList(), listOf(8601))
        listing(9103, 1001, 8104, 30022)
        val cancelled = request(9104, 9103, 1002, listOf(8202))
        openMarketAs("13800000002")
        app.tap("收到的请求")
        // This rejects request 9102, the one that offers only a magic card. It ends in status 3
        // with the typed reason.
        app.tap("拒绝")
        app.waitForText("拒绝原因（选填）")
        app.type("已经换到了", 0)
        app.tap("确认拒绝")
        app.waitUntil(15_000) { rejected.status == 3 }
        assertEquals("已经换到了", rejected.rejectReason)
        see("拒绝原因：已经换到了")
        app.tap("接受")
        app.tap("确认")
        app.waitForText("查看置换")
        assertEquals(2, accepted.status)
        // Accepting 9101 moves holdings 8101 and 8102 to member 1002 and the listing's holding
        // 8201 to member 1001.
        assertEquals(listOf(1002L, 1002L, 1001L), listOf(8101L, 8102L, 8201L).map { id -> stub.state.holdings.first { it.id == id }.memberId })
        app.tap("查看置换")
        app.waitForText("与 樱花酱 完成置换")
        app.activity.onBackPressedDispatcher.onBackPressed()
        // Two backs leave the exchange detail and the requests page.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.tap("我的请求")
        app.tap("撤回")
        app.tap("确认撤回")
        // Withdrawing a sent request sets it to status 4.
        app.waitUntil(15_000) { cancelled.status == 4 }
        app.waitForText("已撤回")
    }

    @Test
    fun exchangeOrdersListAndDetail() {
        // Creates the single exchange order before the app starts.
        deal8501()
        val order = stub.state.exOrders.single()
        openMarketAs("13800000001")
        app.tap("置换记录")
        app.waitForText("对方 · 星野")
        app.tap("对方 · 星野")
        app.waitForText("与 星野 完成置换")
        app.waitForText("单号 ${order.orderNo}")
    }

    @Test
    fun magicCardsAreListedAndBoughtByBalance() {
        openMarketAs("13800000001")
        app.tap("抵扣卡")
        app.waitForText("NO. MC0000008601")
        app.tap("去购买")
        app.waitForText("单价 ¥9.90")
        // The clickable sibling of the agreement label, clicked to accept it.
        app.onAllNodes(hasClickAction() and hasAnySibling(hasText("我已阅读并同意")) and !hasText("", substring = true))[0].performClick()
        app.tap("立即购买")
        app.tap("余额支付")
        app.waitForText("购买成功，抵扣卡已发放")
        // Amounts are in fen: the ¥9.90 price is 990, so 100 000 drops to 99 010.
        assertEquals(100_000L - 990L, stub.state.balanceOf("13800000001"))
        // The member now has two cards with status 1.
        assertEquals(2, stub.state.cardsOf("13800000001").count { it.status == 1 })
        assertEquals(2, stub.state.cardOrders.single().status)
        // Back on my cards, the bought card is listed.
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.waitForText("NO. " + stub.state.cardsOf("13800000001").last().cardNo)
    }

    /** Member 1001 swaps holdings 8101 and 8102 for listing 8501 through the stub's own deal call. */
    private fun deal8501() {
        // Posts the deal as member 13800000001 with that member's stub token.
        val connection = URL(stub.server.baseUrl + "app/exchange/deal").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Authorization", "Bearer " + stub.state.tokenFor("13800000001"))
        connection.outputStream.use { it.write("""{"listingId":8501,"subOrderIds":[8101,8102],"magicCardIds":[]}""".toByteArray()) }
        // A non-200 response fails with the code as the message.
        check(connection.responseCode == 200) { connection.responseCode }
        connection.inputStream.close()
        check(stub.state.exOrders.size == 1)
    }
}
