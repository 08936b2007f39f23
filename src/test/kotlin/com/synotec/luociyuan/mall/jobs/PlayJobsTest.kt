/*
 * Drives the app's blind-box, group-buy and lottery screens under Robolectric against a stub
 * backend whose seed is edited so that list sizes and draw outcomes are known in advance. Each
 * test launches MainActivity inside a rule chain that starts the StubRule first. It taps through
 * the UI with the shared support helpers and then, in most tests, checks the stub's in-memory
 * state (orders, balance, holdings, credits) as well as the screen. Some tests seed that state
 * beforehand, either by posting to the stub as a second client with the member's token or by
 * adding records directly under the state's lock. Money in the asserts is in cents, so 16200 is
 * ¥162.00.
 */
package com.synotec.luociyuan.mall.jobs

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.stub.LotteryWin
import com.synotec.luociyuan.mall.stub.StubServer
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.tapIcon
import com.synotec.luociyuan.mall.support.waitForText
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The member whose token stubCall sends and whose orders, balance, credits and holdings the
 * asserts read.
 */
private const val MOBILE = "13800000001"

/**
 * The shipped seed with ten more blind boxes in 周边 (so the blind-box list has a second page) and
 * the lottery's odds narrowed to its 「流星」 prize (so a draw's outcome is known).
 */
private fun playSeed(): String = StubServer.defaultSeed()
    .replaceFirst(
        "\"blindBoxes\": [",
        "\"blindBoxes\": [" + (1..10).joinToString("") {
            """{"id": ${4100 + it}, "title": "加抽盲盒$it", "categoryId": 3, "drawPrice": 1000, "sort": ${10 + it}, "drawCounts": [1],
                "createdAt": "2025-01-03 00:00:00", "prizes": [{"skuId": 20051, "quantity": 5, "remaining": 5}]},"""
        },
    )
    .replace("\"missWeight\": 30", "\"missWeight\": 0")
    .replace("\"creditsNum\": 10, \"weight\": 40", "\"creditsNum\": 10, \"weight\": 0")
    .replace("\"couponId\": 903, \"weight\": 20", "\"couponId\": 903, \"weight\": 0")
    .replace("\"skuId\": 20011, \"weight\": 1,", "\"skuId\": 20011, \"weight\": 0,")

/** Blind boxes, group buys and the lottery, driven through the running app against the stub. */
@RunWith(RobolectricTestRunner::class)
class PlayJobsTest {
    // Given playSeed instead of the default seed, so every test here sees the ten extra blind
    // boxes and the narrowed lottery odds.
    private val stub = StubRule(::playSeed)
    private val app = createAndroidComposeRule<MainActivity>()
    // On failure, prints the whole semantics tree so the screen at the moment of failure can be
    // read from the test output. If the tree cannot be read, it prints the exception instead, so
    // the dump itself never masks the original failure.
    private val dumpOnFailure = object : TestWatcher() {
        override fun failed(e: Throwable?, description: Description?) =
            println(runCatching { app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE) }.getOrElse { it.toString() })
    }

    // The stub is the outermost rule, so the server is up before the activity launches and stays
    // up until the activity is gone. The watcher is innermost, so its failed() runs while the
    // activity still exists to be dumped.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app).around(dumpOnFailure)

    /** Ticks the round check box (a clickable node without text) that stands beside [label]. */
    private fun tick(label: String) {
        app.waitForText(label)
        // Keeps only clickable nodes that share a parent with the label and have no text of their
        // own, then clicks the first match.
        app.onAllNodes(hasClickAction() and hasAnySibling(hasText(label)) and !hasText("", substring = true)).onFirst().performClick()
        app.waitForIdle()
    }

    /** Taps the first clickable node showing [text] (list rows, not the labels elsewhere). */
    private fun tapClickable(text: String) {
        // Waits up to 15 s for a match to exist, then queries again and clicks the first one; the
        // substring match lets a row whose text only contains the title qualify.
        app.waitUntil(15_000) { app.onAllNodes(hasClickAction() and hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        app.onAllNodes(hasClickAction() and hasText(text, substring = true)).onFirst().performClick()
        app.waitForIdle()
    }

    // Returns once any node containing the text is also enabled; it fails after 15 s instead of
    // hanging.
    private fun waitEnabled(text: String) =
        app.waitUntil(15_000) { app.onAllNodes(hasText(text, substring = true) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }

    /** Another client of the stub (as the mini program would be) acting for [MOBILE]. */
    private fun stubCall(path: String, json: String): String = OkHttpClient().newCall(
        Request.Builder().url(stub.server.baseUrl + path).header("Authorization", "Bearer " + stub.state.tokenFor(MOBILE))
            .post(json.toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { it.body!!.string() }

    // The agreement must be accepted before the login flow can be reached; the final tap on 首页
    // leaves the test on the home screen.
    private fun logInAndGoHome() {
        app.acceptAgreement()
        app.logInThroughTheApp(stub)
        app.tap("首页")
    }

    @Test
    fun blindBoxListByCategoryLoadsMoreAndOpensTheOrdersAfterLogin() {
        app.acceptAgreement()
        app.tap("盲盒") // the home shortcut
        // The total counts every seeded box, including the ten extras that playSeed adds.
        app.waitForText("共 ${stub.state.blindBoxes.size} 个")
        app.waitForText("星之旅人系列 盲盒", substring = true)
        // The second page arrives when the grid nears its end.
        app.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("加抽盲盒1", substring = true))).onFirst()
            .performScrollToIndex(9)
        // Reaching the tenth extra box shows that the scroll pulled in the next page.
        app.waitForText("加抽盲盒10", substring = true)
        app.tap("手办")
        app.waitForText("暂无抽卡机活动")
        app.tap("盲盒")
        // The extras have categoryId 3, so this category's count leaves them out, and the next
        // assert checks that none of them is listed.
        app.waitForText("共 ${stub.state.blindBoxes.count { it.categoryId == 2L }} 个")
        assertFalse(app.shows("加抽盲盒1", substring = true))
        // The orders icon needs a login, so tapping it leads to the login flow; after login the
        // list is empty, which matches the stub holding no blind orders.
        app.tapIcon("抽取记录")
        app.logInThroughTheApp(stub)
        app.waitForText("暂无抽取记录")
        assertTrue(stub.state.blindOrdersOf(MOBILE).isEmpty())
    }

    @Test
    fun blindBoxDrawByAlipayStaysUnpaidThenByBalanceWithACouponRevealsThePrizes() {
        logInAndGoHome()
        // A baseline, so the later assert can check that exactly three prizes were added.
        val holdings = stub.state.holdingsOf(MOBILE).size
        app.tap("盲盒")
        app.tap("星之旅人系列 盲盒", substring = true)
        // One draw through Alipay: the SDK reaches no Alipay app, so the order stays unpaid.
        app.tap("抽1包", substring = true)
        tick("我已阅读并同意《抽卡机商品购买协议》")
        app.tap("确认上述信息并继续")
        app.tap("支付宝支付")
        // The draw buttons are enabled again once the launch has ended.
        waitEnabled("抽3包")
        // Exactly one order exists, still in status 1 and on the alipay channel, because the
        // payment never completed.
        assertEquals(listOf(1 to "alipay"), stub.state.blindOrdersOf(MOBILE).map { it.status to it.channel })
        // Three draws from the balance with the blind-box coupon.
        app.tap("抽3包", substring = true)
        tick("我已阅读并同意《抽卡机商品购买协议》")
        app.tap("确认上述信息并继续")
        app.tap("2张可用 ›")
        app.tap("盲盒满100减15")
        // 16200 + 1500 = 17700 for three draws: the coupon takes ¥15.00 off, leaving ¥162.00 to
        // pay.
        app.waitForText("3 包 · 实付 ¥162.00")
        app.tap("余额支付")
        app.waitForText("3 抽完成!", timeoutMs = 30_000)
        // Only the balance-paid order reaches status 2. The balance drops by the paid amount
        // (100000 − 16200), and one holding is added for each draw.
        val order = stub.state.blindOrdersOf(MOBILE).single { it.status == 2 }
        assertEquals(listOf(16200L, 1500L), listOf(order.amount, order.couponAmount))
        assertEquals(100000L - 16200, stub.state.balanceOf(MOBILE))
        assertEquals(holdings + 3, stub.state.holdingsOf(MOBILE).size)
        waitEnabled("快去看看") // once the reveal has played
        app.tap("快去看看")
        app.waitForText("仓库", substring = true)
    }

    @Test
    fun blindBoxOrdersFilterByStatusAndOpenTheirDetail() {
        // Sets up two orders through the API before the app starts: one prepay ends paid and the
        // other stays pending.
        stubCall("app/blind/box/draw/prepay", """{"activityId": 4001, "drawCount": 1, "payType": 2}""")
        stubCall("app/blind/box/draw/prepay", """{"activityId": 4002, "drawCount": 1, "payType": 1, "platform": "wechat"}""")
        // Sorting by status puts the pending order (status 1) before the paid one (status 2); the
        // destructuring needs at least two orders.
        val (pending, paid) = stub.state.blindOrdersOf(MOBILE).sortedBy { it.status }
        app.acceptAgreement()
        app.tap("盲盒")
        app.tapIcon("抽取记录")
        app.logInThroughTheApp(stub)
        app.waitForText(paid.orderNo)
        assertTrue(app.shows(pending.orderNo))
        app.tap("待支付")
        // Waits for the paid order to disappear, because the previous list can stay on screen
        // until the filtered page arrives.
        app.waitUntil(15_000) { !app.shows(paid.orderNo) }
        app.tap("抽取成功")
        app.waitUntil(15_000) { app.shows(paid.orderNo) && !app.shows(pending.orderNo) }
        app.tap("查看奖品")
        app.waitForText("抽取详情")
        // The detail screen shows the prize's spec titles joined with " / ".
        app.waitForText(stub.state.sku(paid.prizes.single().skuId)!!.specsTitle.joinToString(" / "))
        app.activity.onBackPressedDispatcher.onBackPressed()
        app.tap("待支付")
        // Continuing payment from the list opens the detail screen, and a second 继续支付 there starts
        // the launch. Once 处理中… is gone, the order is still status 1, since no payment app
        // completed it.
        app.tap("继续支付")
        app.waitForText("抽取详情")
        app.tap("继续支付")
        app.waitUntil(15_000) { !app.shows("处理中…") }
        assertEquals(1, stub.state.blindOrdersOf(MOBILE).single { it.orderNo == pending.orderNo }.status)
    }

    @Test
    fun groupBuyListSearchesByKeyword() {
        app.acceptAgreement()
        app.tap("拼团") // the home shortcut
        // sortedBy on a boolean puts false first, so other is a title without 胡桃 and hutao is the
        // one containing it; the destructuring assumes at least two group buys.
        val (other, hutao) = stub.state.groupBuys.map { it.title }.sortedBy { "胡桃" in it }
        app.waitForText(other, substring = true)
        app.waitForText(hutao, substring = true)
        // Types into the first editable node, then sends the IME action to submit the search.
        app.onAllNodes(hasSetTextAction()).onFirst().performTextInput("胡桃")
        app.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        app.waitUntil(15_000) { !app.shows(other, substring = true) }
        app.tap(hutao, substring = true)
        app.waitForText("拼团购买")
    }

    @Test
    fun groupBuyJoinPaidFromTheBalanceWithACouponShowsTheSuccessScreen() {
        logInAndGoHome()
        app.tap("蓝色监狱 毛绒挂件 3 人团", substring = true)
        app.tap("分享")
        // The share goes out as a chooser intent, so the shared text sits inside the EXTRA_INTENT
        // it wraps.
        val shared = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertTrue(shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            .contains("luociyuan://group-buy/5001"))
        app.tap("拼团购买")
        app.tap("洁世一", substring = true)
        app.tap("+")
        // The coupons for the new quantity load after a 300 ms debounce on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        app.tap("选择优惠券")
        app.tap("拼团立减3元", substring = true)
        app.tap("确定")
        app.tap("立即购买")
        app.waitForText("选择支付方式")
        app.tap("余额支付")
        app.waitForText("支付成功", substring = true, timeoutMs = 30_000)
        val order = stub.state.ordersOf(MOBILE).single()
        app.waitForText(order.orderNo)
        assertEquals(2, order.status)
        // The order is paid (status 2) for 5500 after a 300 coupon, and the balance drops by the
        // same 5500.
        assertEquals(listOf(5500L, 300L), listOf(order.amount, order.couponAmount))
        assertEquals(100000L - 5500, stub.state.balanceOf(MOBILE))
    }

    @Test
    fun lotteryFromTheShortcutJoinsDrawsFreeThenForCreditsAndListsTheWins() {
        val holdings = stub.state.holdingsOf(MOBILE).size
        app.acceptAgreement()
        app.tap("幸运转盘")
        app.logInThroughTheApp(stub)
        // Entering from the shortcut records the player with source "direct", and the player has
        // one free draw.
        app.waitForText("还有 1 次机会")
        assertEquals("direct", stub.state.lotteryPlayers.single().source)
        app.tap("活动规则 ›")
        app.waitForText("每人每次活动免费 1 次", substring = true)
        app.tap("知道了")
        app.tapIcon("抽奖")
        app.waitForText("恭喜中奖", timeoutMs = 30_000)
        app.tap("知道了")
        // After the free draw is used up, the button offers a draw for 50 credits.
        app.waitForText("消耗 50 积分抽奖")
        app.tapIcon("抽奖")
        app.tap("继续抽奖")
        app.waitForText("恭喜中奖", timeoutMs = 30_000)
        app.tap("知道了")
        // With every other weight set to zero by playSeed, both draws win the 流星 prize. That adds
        // two holdings, and only the 50-credit draw changes credits, leaving 450.
        assertEquals(450L, stub.state.creditsOf(MOBILE))
        assertEquals(holdings + 2, stub.state.holdingsOf(MOBILE).size)
        app.tap("我的奖品")
        app.waitForText("你 抽中 星之旅人「流星」", substring = true)
    }

    @Test
    fun myLotteryPrizesShowTheCodeAsQrCopyItAndOpenTheCoupons() {
        val member = stub.state.member(MOBILE)!!.id
        // The wins are added under the state's lock; one has no code and one carries the code that
        // the prize dialog, the QR code and the clipboard are checked for below.
        synchronized(stub.state) {
            stub.state.lotteryWins += LotteryWin(90001, 6001, 7002, member, 1, "优惠券已发放", null, "2025-02-01 10:00:00")
            stub.state.lotteryWins += LotteryWin(90002, 6001, 7003, member, 1, "已放入仓库", "PZ2025000001", "2025-02-02 10:00:00")
        }
        app.acceptAgreement()
        app.tap("幸运转盘")
        app.logInThroughTheApp(stub)
        app.tap("我的奖品")
        // Uses tapClickable so the tap lands on the prize row and not on other text with the same
        // title.
        tapClickable("星之旅人「流星」")
        app.waitForText("查看卡券")
        app.tap("奖品码")
        app.waitForText("奖品码：PZ2025000001")
        app.waitUntil(15_000) { app.onAllNodesWithContentDescription("奖品核销二维码").fetchSemanticsNodes().isNotEmpty() }
        app.tapIcon("复制奖品码")
        // The copy action puts the code in the first item of the system clipboard's primary clip.
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals("PZ2025000001", clipboard.primaryClip!!.getItemAt(0).text.toString())
        app.tap("知道了")
        app.tap("查看卡券")
        app.waitForText("我的优惠券")
        // The newest coupon instance, the one with the highest id, is expected in the coupon list.
        app.waitForText(stub.state.couponsOf(MOBILE).maxBy { it.id }.instanceCode, substring = true)
    }
}
