/*
 * Walks the app's shopping flows under Robolectric against the stub backend: home feed, search,
 * catalog, product detail, favourites, cart, checkout, payment and the order lists. Tests that
 * need earlier data put cart lines, orders or favourites straight into the stub's state, then log
 * in and drive the UI. Afterwards they compare the screen and the stub's records, reading fields
 * such as num, checked and status from the very objects they added, which the stub is expected to
 * update in place. Prices in the asserts are cents, so 3_900 is ¥39.00, and the member's balance
 * is expected to start at 100_000.
 */
package com.synotec.luociyuan.mall.jobs

import android.content.Intent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeLeft
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.stub.BlindOrder
import com.synotec.luociyuan.mall.stub.CartLine
import com.synotec.luociyuan.mall.stub.OrderLine
import com.synotec.luociyuan.mall.stub.StdOrder
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.tapIcon
import com.synotec.luociyuan.mall.support.type
import com.synotec.luociyuan.mall.support.waitForText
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

/** Jobs 11-15 and 21-26 of /work/shared/jobs.md through the running app against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class ShoppingJobsTest {
    /**
     * Without a seed argument, the rule uses its default seed.
     */
    private val stub = StubRule()
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * Dumps the semantics tree when a test fails; runCatching keeps a failing dump from hiding the
     * test's own error.
     */
    private val screenOnFailure = object : TestWatcher() {
        override fun failed(e: Throwable, description: Description) {
            runCatching { println(app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE)) }
        }
    }

    /**
     * The stub wraps the activity, so the server outlives it; the watcher is innermost and reports
     * while the activity still exists.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app).around(screenOnFailure)

    private val mobile = "13800000001"
    /**
     * A getter, so each use reads the rule's state at that moment instead of capturing it when the
     * class is built.
     */
    private val state get() = stub.state
    /**
     * Throws if the mobile number is not a member in the stub.
     */
    private val memberId get() = state.member(mobile)!!.id
    private fun title(spuId: Long) = state.product(spuId)!!.title

    /** Taps the last node showing [text] (a dialog's button over a screen with the same text). */
    private fun tapLast(text: String) {
        app.waitForText(text)
        // waitForText first makes sure at least one node exists, so size - 1 is a valid index of
        // the last match.
        app.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        app.waitForIdle()
    }

    private fun waitFor(condition: () -> Boolean) = app.waitUntil(15_000, condition)

    /**
     * The wait for 我的订单 confirms that login has finished.
     */
    private fun logIn() {
        app.acceptAgreement()
        app.logInThroughTheApp(stub, mobile)
        app.waitForText("我的订单")
    }

    /** The home search row's cart icon: the one button beside the search field. */
    private fun tapHomeCart() {
        app.tap("首页")
        app.waitForText(state.tenants.first().tenantAlias)
        // Picks the first clickable node that is not a text field and sits beside one.
        app.onAllNodes(hasClickAction() and !hasSetTextAction() and hasAnySibling(hasSetTextAction()))[0].performClick()
        app.waitForIdle()
    }

    /**
     * Added under the state's lock and returned, so a test can read later changes to num or
     * checked from the same object.
     */
    private fun addCartLine(skuId: Long, num: Int = 1) = synchronized(state) {
        CartLine(state.nextId(), memberId, state.productOfSku(skuId)!!.id, skuId, num, 1, state.ts()).also { state.cart += it }
    }

    /** A mall order of one unit of [skuId] the member placed earlier (status 1 pending, 2 paid). */
    private fun addOrder(skuId: Long, status: Int) = synchronized(state) {
        // A pending order (status 1) is on alipay and a paid one is on balance. Its deadline is
        // now plus the stub's pay timeout, and its total is one unit at the SKU's price with no
        // discount.
        val amount = state.sku(skuId)!!.actualAmount
        val line = OrderLine(state.nextId(), "SUB" + state.digits(12), state.productOfSku(skuId)!!.id, skuId, 1, amount)
        StdOrder(state.nextId(), state.orderNo("SO"), memberId, 1, listOf(line), amount, 0, amount, null,
            if (status == 1) 1 else 2, if (status == 1) "alipay" else "balance", status, state.ts(), state.now() + state.payTimeoutMs())
            .also { state.orders += it }
    }

    @Test
    fun job11HomeFiltersTheFeedByCategoryAndOpensShortcutsAndShare() {
        app.acceptAgreement()
        app.waitForText(state.tenants.first().tenantAlias)
        app.waitForText(title(2001))
        val goods = state.categories.first { it.title == "周边" }
        app.tap(goods.title)
        // Only the category's family (2003 in a sub-category, 2005 and its group buy) stays in the feed.
        waitFor { app.shows(title(2003)) && !app.shows(title(2001)) }
        app.tapIcon("分享", substring = true)
        // Sharing the home feed starts a chooser intent.
        val shared = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        // The lottery shortcut follows its mini-program path to the login-gated lottery.
        app.tap(state.articles.first { it.category == 9 && it.jumpUrl!!.contains("lottery") }.title)
        app.waitForText("验证码登录")
    }

    @Test
    fun job12SearchFindsProductsByKeyword() {
        app.acceptAgreement()
        app.waitForText(state.tenants.first().tenantAlias)
        // Types the keyword, then uses the field's IME action to run the search.
        app.type("立牌")
        app.onAllNodes(hasSetTextAction())[0].performImeAction()
        app.waitForText("搜索结果")
        waitFor { app.shows(title(2003)) && !app.shows(title(2001)) }
        // Replacing the text and tapping the icon runs a second search on the same results screen.
        app.onAllNodes(hasSetTextAction())[0].performTextReplacement("手办")
        app.tapIcon("搜索结果")
        // The expected hits are mall-channel products whose title contains the keyword.
        val hits = state.products.filter { it.channel == "mall" && "手办" in it.title }
        waitFor { hits.all { app.shows(it.title) } && !app.shows(title(2003)) }
    }

    @Test
    fun job13CatalogSwitchesDomainsAndCategories() {
        app.acceptAgreement()
        app.tap("分类")
        app.waitForText("全部商品")
        app.tap("抽卡机")
        // Each domain tab swaps the whole list, so each wait checks that one domain's items appear
        // and the previous domain's items are gone.
        waitFor { state.blindBoxes.all { app.shows(it.title) } && !app.shows(title(2001)) }
        app.tap("拼团")
        waitFor { app.shows(state.groupBuys.first().title) && !app.shows(state.blindBoxes.first().title) }
        app.tap("商城")
        app.tap("周边")
        waitFor { app.shows(title(2003)) && !app.shows(title(2001)) && !app.shows(state.groupBuys.first().title) }
    }

    @Test
    fun job14ProductDetailPicksASpecFavouritesAndAddsToTheCart() {
        logIn()
        // More than a product's per-order limit: the refusal shows and nothing is added.
        app.tap("首页")
        app.type("吧唧")
        app.onAllNodes(hasSetTextAction())[0].performImeAction()
        // Selecting 6枚装 and tapping increase twice goes over the limit of 2 per order, so the add
        // is refused and the cart stays empty.
        app.tap(title(2004))
        app.tap("6枚装")
        repeat(2) { app.tapIcon("增加") }
        app.tap("加入购物车")
        app.waitForText("每单限购 2 件", substring = true)
        assertTrue(state.cartOf(mobile).isEmpty())
        repeat(2) { app.activity.onBackPressedDispatcher.onBackPressed() }
        app.tap("首页")
        app.tap(title(2001))
        // The full-screen preview of the gallery swipes on to the second image.
        app.tapIcon(title(2001))
        // The first image is labelled "title - 1"; after a swipe left the counter reads 2/2.
        app.onNodeWithContentDescription("${title(2001)} - 1").performTouchInput { swipeLeft() }
        app.waitForText("2/2")
        app.tapIcon("关闭")
        app.tap("豪华版")
        // The 豪华版 spec shows ¥899.00 with a stock of 5.
        app.waitForText("¥899.00")
        app.waitForText("库存 5 件")
        app.tapIcon("增加")
        app.tap("收藏")
        app.waitForText("取消收藏")
        // Favourites are stored as (memberId, spuId) pairs.
        assertTrue((memberId to 2001L) in state.favorites)
        app.tap("加入购物车")
        // One line for SKU 20012 with num 2, set by the increase tap.
        waitFor { state.cartOf(mobile).singleOrNull()?.let { it.skuId == 20012L && it.num == 2 } == true }
        // The buttons stay disabled until the first action's answer is in.
        waitFor { app.onAllNodes(hasText("抢购") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        app.tap("抢购")
        app.waitForText("结算")
        // Buying now from the same detail adds 2 more to the existing line, taking it from 2 to 4.
        assertEquals(4, state.cartOf(mobile).single().num)
    }

    @Test
    fun job15FavouritesListsRemovesAndOpensProducts() {
        state.favorites += memberId to 2003L
        state.favorites += memberId to 2004L
        logIn()
        app.tap("我的收藏")
        app.waitForText(title(2003))
        app.waitForText(title(2004))
        app.tap("取消收藏")
        waitFor { !app.shows(title(2003)) }
        // Removing 2003 leaves only the 2004 pair in the stub.
        assertEquals(setOf(memberId to 2004L), state.favorites.toSet())
        app.tap("查看商品")
        // Opening the product shows its first SKU's first spec title, and the favourite is still
        // on.
        app.waitForText(state.product(2004)!!.skus.first().specsTitle.first())
        app.waitForText("取消收藏")
    }

    @Test
    fun job21CartTicksChangesQuantitiesAndRemovesLines() {
        val stand = addCartLine(20031)
        val badges = addCartLine(20041)
        logIn()
        tapHomeCart()
        app.waitForText(title(2003))
        // ¥39.00 for the stand plus ¥88.00 for the badges gives ¥127.00.
        app.waitForText("¥127.00")
        app.tapIcon("增加", index = 0) // the newest line (badges) is listed first
        // Increasing the badges line to 2 gives 39 + 176 = ¥215.00.
        app.waitForText("¥215.00")
        assertEquals(2, badges.num)
        // Unticking the stand leaves only 2 × 88 = ¥176.00 and sets its checked flag to 0.
        app.onNode(isToggleable() and hasAnySibling(hasText(title(2003)))).performClick()
        app.waitForText("¥176.00")
        assertEquals(0, stand.checked)
        // Select-all ticks the stand again, so the total is back to ¥215.00 with checked at 1.
        app.onNode(isToggleable() and hasAnySibling(hasText("全选"))).performClick()
        app.waitForText("¥215.00")
        assertEquals(1, stand.checked)
        // The second 删除 button belongs to the stand, since the newest line is listed first;
        // tapLast then confirms in the dialog.
        app.tap("删除", index = 1)
        tapLast("删除")
        waitFor { !app.shows(title(2003)) }
        assertEquals(listOf(badges.id), state.cartOf(mobile).map { it.id })
    }

    @Test
    fun job22CheckoutWithACouponByAlipayKeepsTheOrderUnpaid() {
        addCartLine(20011)
        logIn()
        tapHomeCart()
        app.tap("结算")
        app.waitForText("确认订单")
        app.tap("优惠券", substring = true)
        app.tap("满100减10")
        app.tap("确定")
        // ¥589.00 is the cart total after the 满100减10 coupon; it matches the order's 58_900 below.
        app.tap("立即支付 ¥589.00")
        app.waitForText("暂未接通") // WeChat is not configured
        app.tap("支付宝支付")
        app.waitForText("订单已保留")
        // The order stays pending on alipay, the balance is untouched, and the coupon instance
        // records the order number in usedBy.
        val order = state.ordersOf(mobile).single()
        assertEquals(1, order.status)
        assertEquals(58_900L, order.amount)
        assertEquals("alipay", order.channel)
        assertEquals(100_000L, state.balanceOf(mobile))
        assertEquals(order.orderNo, state.couponsOf(mobile).first { it.id == order.couponInstanceId }.usedBy)
    }

    @Test
    fun job23BalancePaymentShowsTheSuccessScreenWithItsOrderAndHome() {
        addCartLine(20031)
        logIn()
        tapHomeCart()
        app.tap("结算")
        // Paying from the balance marks the order paid (status 2), takes 3_900 off the balance,
        // and empties the cart.
        app.tap("立即支付 ¥39.00")
        app.tap("余额支付")
        app.waitForText("支付成功")
        val order = state.ordersOf(mobile).single()
        assertEquals(2, order.status)
        assertEquals(100_000L - 3_900L, state.balanceOf(mobile))
        assertTrue(state.cartOf(mobile).isEmpty())
        app.waitForText(order.orderNo)
        app.tap("查看订单")
        app.waitForText("订单详情")
        app.waitForText(order.orderNo, substring = true)
        app.tapIcon("返回")
        app.tap("返回首页")
        app.waitForText(state.tenants.first().tenantAlias)
    }

    @Test
    fun job24OrdersFilterByStatusAndPayAPendingOne() {
        addOrder(20041, status = 2)
        // One paid order at ¥88.00 and one pending at ¥39.00, so the 待付款 tab should show only the
        // ¥39.00 row.
        val pending = addOrder(20031, status = 1)
        logIn()
        app.tap("待付款")
        // The list may show its earlier rows until the filtered page arrives.
        app.waitUntil(15_000) { app.shows("¥39.00") && !app.shows("¥88.00") }
        app.tap("全部")
        app.waitForText("¥88.00")
        app.tap("立即支付")
        app.waitForText("确认订单")
        app.waitForText("立即支付 ¥39.00")
        // Opening checkout for a pending order leaves its status at 1.
        assertEquals(1, state.orders.first { it.orderNo == pending.orderNo }.status)
    }

    @Test
    fun job25OrderDetailSendsAPendingOrderToCheckoutWhereOnlyTheAppPaysIt() {
        val pending = addOrder(20031, status = 1)
        logIn()
        app.tap("待付款")
        app.tap("¥39.00")
        app.waitForText("订单详情")
        app.waitForText(pending.orderNo, substring = true)
        app.tap("立即付款")
        app.tap("立即支付 ¥39.00")
        app.tap("余额支付")
        // An existing order is never paid from the balance.
        app.waitForText("余额支付未完成")
        tapLast("稍后处理")
        // The order object is still status 1 and the balance still 100_000, since the balance
        // attempt did not complete.
        assertEquals(1, pending.status)
        assertEquals(100_000L, state.balanceOf(mobile))
    }

    @Test
    fun job26OrderHubListsEveryKindAndFiltersByTab() {
        addOrder(20041, status = 2)
        addOrder(20031, status = 1)
        val box = state.blindBoxes.first()
        // A paid balance blind order for the first box is added directly, so the hub mixes mall
        // and blind orders.
        synchronized(state) {
            state.blindOrders += BlindOrder(state.nextId(), state.orderNo("BB"), memberId, box.id, 1, box.drawPrice, null, null, 0,
                box.drawPrice, 2, "balance", 2, state.ts(), state.now())
        }
        logIn()
        app.tap("我的订单")
        app.waitForText("全部订单")
        // 全部订单 lists all three. 待支付 keeps only the pending 2003 order, and 支付成功 keeps the paid
        // 2004 order and the blind-box order.
        waitFor { listOf(title(2003), title(2004), box.title).all { app.shows(it) } }
        app.tap("待支付")
        waitFor { app.shows(title(2003)) && !app.shows(title(2004)) && !app.shows(box.title) }
        app.tap("支付成功")
        waitFor { app.shows(title(2004)) && app.shows(box.title) && !app.shows(title(2003)) }
    }
}
