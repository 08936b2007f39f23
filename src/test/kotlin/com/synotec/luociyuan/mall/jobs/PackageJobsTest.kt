/*
 * Exercises the package centre in the warehouse tab: the kind tabs, search, sort, the overview
 * dialog, sharing and selection. It then tests confirming a shipment and the shipment-order list.
 * Tests log in from the warehouse tab and read package cards through their "已到货" text. Card specs
 * are compared in on-screen order. Payments, cancellations and receipts are checked on the stub's
 * package orders and the member's balance. The third test first places two orders over HTTP as if
 * from another device, so the app finds them already on the backend.
 */
package com.synotec.luociyuan.mall.jobs

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.printToString
import androidx.test.espresso.Espresso
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.stub.StubServer
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tapTickBeside
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.type
import com.synotec.luociyuan.mall.support.waitForText
import java.net.HttpURLConnection
import java.net.URL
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
import org.robolectric.shadows.ShadowToast

private const val MOBILE = "13800000001"

/** Jobs 40-42: the package centre (仓库 tab), confirming a shipment and the shipment orders. */
@RunWith(RobolectricTestRunner::class)
class PackageJobsTest {
    private val stub = StubRule()
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app).around(object : TestWatcher() {
        override fun failed(e: Throwable?, description: Description?) =
            println(app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
    })

    private fun openPackageCentre() {
        app.acceptAgreement()
        app.tap("仓库")
        app.logInThroughTheApp(stub)
        // The first spot package's title shows once the warehouse has loaded.
        app.waitForText("咒术回战 亚克力立牌")
    }

    /** The specification line of each package card, in reading order. */
    private fun cardSpecs(): List<String> = app.onAllNodes(hasText("已到货", substring = true)).fetchSemanticsNodes()
        .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        .map { it.config[SemanticsProperties.Text][1].text }

    /** A shipment order placed on the backend by the member's other device; returns its number. */
    private fun placeShipmentElsewhere(subOrderId: Long, platform: String): String {
        // Posts a prepay for one holding to the address 1101 with the member's token. The
        // requestId is "elsewhere-<subOrderId>".
        val http = URL(stub.server.baseUrl + "app/std/package/prepay").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json")
        http.setRequestProperty("Authorization", "Bearer " + stub.state.tokenFor(MOBILE))
        http.outputStream.use { it.write("""{"subOrderIds":[$subOrderId],"addressId":1101,"platform":"$platform","requestId":"elsewhere-$subOrderId"}""".toByteArray()) }
        val reply = StubServer.parseObject(http.inputStream.bufferedReader().readText())
        // The parsed status is compared as 200.0, a Double.
        assertEquals(200.0, reply["status"])
        return (reply["data"] as Map<*, *>)["orderNo"] as String
    }

    @Test
    fun packageCentreKindsSearchSortSelectionOverviewAndConfirm() {
        openPackageCentre()
        // Three spot cards in their default order. The member holds five packages in all.
        assertEquals(listOf("五条悟 / 15cm", "极光", "流星"), cardSpecs())
        assertEquals(5, stub.state.holdingsOf(MOBILE).size)
        app.tap("预售")
        app.waitForText("草莓蛋糕")
        // The presale tab offers no select-all.
        assertFalse(app.shows("全选"))
        app.tap("超时")
        app.waitForText("银河（隐藏款）")
        assertTrue(app.shows("已超时", substring = true))
        app.tap("现货")
        app.waitForText("五条悟 / 15cm")

        app.type("咒术")
        app.onNode(hasSetTextAction()).performImeAction()
        // Searching "咒术" leaves just one card; clearing the search brings back all three.
        app.waitUntil(10_000) { cardSpecs() == listOf("五条悟 / 15cm") }
        app.tap("清除搜索")
        app.waitUntil(10_000) { cardSpecs().size == 3 }

        app.onNodeWithContentDescription("排序", substring = true).performClick()
        app.tap("购买时间升序")
        // Ascending purchase time reverses the default order.
        app.waitUntil(10_000) { cardSpecs() == listOf("流星", "极光", "五条悟 / 15cm") }

        app.tap("总览")
        // Counts "x1" only inside the dialog, one per spot package.
        app.waitUntil(10_000) { app.onAllNodes(hasAnyAncestor(isDialog()) and hasText("x1")).fetchSemanticsNodes().size == 3 }
        app.tap("关闭")

        app.onNodeWithContentDescription("洛次元商城").performClick()
        val share = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("luociyuan://home"))

        app.tap("流星")
        app.waitForText("已选 1 件")
        // Select-all raises the selection from one package to three.
        app.tapTickBeside("全选")
        app.waitForText("已选 3 件")
        app.tap("下单发货")
        app.waitForText("商品数量")
        app.waitForText("林樱  13800000001")
        assertTrue(app.shows("x1") && app.shows("3") && app.shows("五条悟 / 15cm"))
    }

    @Test
    fun confirmShipmentPickAddressAgreementCouponAlipayCancelThenBalance() {
        openPackageCentre()
        app.tap("流星")
        app.tap("极光")
        app.tap("下单发货")
        // The fee for the first address. Switching to 解放北路 (乌鲁木齐市) raises it to ¥27.00.
        app.waitForText("¥12.00")
        app.tap("世纪大道", substring = true)
        app.tap("解放北路", substring = true)
        app.waitForText("¥27.00")
        assertTrue(app.shows("乌鲁木齐市", substring = true))

        app.tap("立即支付")
        // The sheet's coupon row: the screen's own coupon line beneath the sheet takes no taps.
        val couponRow = hasText("优惠券") and hasClickAction()
        app.waitUntil(15_000) { app.onAllNodes(couponRow).fetchSemanticsNodes().isNotEmpty() }
        app.onNode(couponRow).performClick()
        app.tap("运费立减5元")
        // The picker has closed and the sheet's coupon row names the coupon.
        app.waitUntil(15_000) { !app.shows("不使用优惠券") && app.onAllNodes(couponRow and hasText("运费立减5元")).fetchSemanticsNodes().isNotEmpty() }
        app.waitForText("-¥5.00")
        // Closes the payment sheet; the coupon row vanishing proves it has gone.
        Espresso.pressBack()
        app.waitUntil(15_000) { app.onAllNodes(couponRow).fetchSemanticsNodes().isEmpty() }
        // Untick the agreement: balance payment is refused with a toast and creates no order.
        app.tapTickBeside("我已阅读并同意《支付协议》", to = false)
        app.tap("立即支付")
        app.tap("余额支付", substring = true)
        app.waitUntil(15_000) { ShadowToast.showedToast("请先同意支付协议") }
        assertTrue(stub.state.packageOrdersOf(MOBILE).isEmpty())

        app.tapTickBeside("我已阅读并同意《支付协议》", to = true)
        app.tap("立即支付")
        app.tap("支付宝支付", substring = true)
        // Alipay leaves an unpaid order with status 1 and channel alipay. The longer timeout
        // covers the payment handoff.
        app.waitForText("取消发货订单", timeoutMs = 30_000)
        val pending = stub.state.packageOrdersOf(MOBILE).single()
        assertEquals(1, pending.status)
        assertEquals("alipay", pending.channel)
        app.waitUntil(15_000) { !app.shows("处理中…") }
        app.tap("取消发货订单")
        app.waitUntil(15_000) { !app.shows("取消发货订单") && app.shows("-¥5.00") }
        // Cancelling sets status 7 and leaves the balance at 100 000.
        assertEquals(7, pending.status)
        assertEquals(100_000L, stub.state.balanceOf(MOBILE))

        app.tap("立即支付")
        app.tap("余额支付", substring = true)
        // The paid order's detail opens over the order list.
        app.waitForText("发货订单详情")
        val paid = stub.state.packageOrdersOf(MOBILE).single { it.status == 2 }
        // The paid order used balance, address 1102 and coupon instance 9104, for a total of 2318.
        assertEquals(listOf("balance", 1102L, 9104L, 2318L), listOf(paid.channel, paid.address.id, paid.couponInstanceId, paid.amount))
        // For example, 100 000 − 2318 leaves 97 682.
        assertEquals(100_000L - 2318L, stub.state.balanceOf(MOBILE))
        app.waitForText(paid.orderNo)
        Espresso.pressBack()
        app.waitForText("查看详情")
        // The list also keeps the cancelled order.
        assertTrue(app.shows("发货订单") && app.shows("已取消"))
    }

    @Test
    fun shipmentOrdersFilterReceiveCopyPayAndCancel() {
        val shipped = placeShipmentElsewhere(8101, "balance")
        // Only the first order is marked as shipped, so it gets an express number. The second
        // stays unpaid on alipay.
        assertTrue(stub.state.shipPackageOrder(shipped))
        val pending = placeShipmentElsewhere(8102, "alipay")
        val express = stub.state.packageOrdersOf(MOBILE).single { it.orderNo == shipped }.expressNo!!
        openPackageCentre()
        app.tap("发货订单")
        app.waitUntil(15_000) { app.onAllNodes(hasText("查看详情")).fetchSemanticsNodes().size == 2 }

        app.tap("待收货")
        app.waitUntil(15_000) { app.onAllNodes(hasText("查看详情")).fetchSemanticsNodes().size == 1 }
        app.tap("查看详情")
        app.waitForText(express)
        app.tap("复制")
        val clipboard = app.activity.getSystemService(ClipboardManager::class.java)!!
        // Copy puts the express number on the system clipboard.
        assertEquals(express, clipboard.primaryClip!!.getItemAt(0).text.toString())
        app.tap("确认收货")
        app.tap("确认")
        app.waitForText("收货时间", substring = true)
        app.waitForText("服务端已确认收货")
        // Confirming receipt sets status 4.
        assertEquals(4, stub.state.packageOrdersOf(MOBILE).single { it.orderNo == shipped }.status)

        app.onNodeWithContentDescription("返回").performClick()
        app.tap("待支付")
        app.waitUntil(15_000) { app.onAllNodes(hasText("查看详情")).fetchSemanticsNodes().size == 1 }
        app.tap("查看详情")
        app.tap("立即付款")
        // The attempt to pay finishes without payment, so the order stays at status 1.
        app.waitUntil(30_000) { app.shows("立即付款") && !app.shows("处理中…") }
        assertEquals(1, stub.state.packageOrdersOf(MOBILE).single { it.orderNo == pending }.status)
        app.tap("取消发货订单")
        app.waitForText("已取消")
        // Cancelling sets status 7.
        assertEquals(7, stub.state.packageOrdersOf(MOBILE).single { it.orderNo == pending }.status)
    }
}
