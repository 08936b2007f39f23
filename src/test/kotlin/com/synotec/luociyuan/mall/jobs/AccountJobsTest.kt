/*
 * Drives the account screens of the running app under Robolectric, end to end. Each test starts
 * MainActivity against the StubRule backend and moves through the UI by visible text. It then
 * checks the screen, the stub's recorded state (members, uploads, addresses, SMS codes, messages,
 * track events) and the session store in the application container. Helpers answer
 * activity-for-result requests, replace field text, and log in and scroll the account centre's
 * list to a service entry. JUnit builds a new instance per test, so each job gets its own StubRule
 * and compose rule.
 */
package com.synotec.luociyuan.mall.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.LuociyuanApplication
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.acceptAgreement
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.shows
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.type
import com.synotec.luociyuan.mall.support.waitForText
import java.io.File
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
 * Phone number of the seeded member that most jobs log in as. The [member] getter and the unread
 * counts are looked up by it.
 */
private const val MOBILE = "13800000001"
/**
 * A getter, so the container is read from the application on each use rather than captured when
 * the file loads.
 */
private val container get() = ApplicationProvider.getApplicationContext<LuociyuanApplication>().container

/** Jobs 43-55: login, first-login password, account centre, profile, addresses, coupons, public order, messages, settings, security. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Outermost rule in the chain, so the stub is up before the activity starts and is torn down
     * after it.
     */
    private val stub = StubRule()
    private val app = createAndroidComposeRule<MainActivity>()
    /**
     * Innermost rule: on failure it prints the whole semantics tree while the activity still
     * exists. runCatching keeps a failing dump from hiding the test's own error.
     */
    private val screenOnFailure = object : TestWatcher() {
        override fun failed(e: Throwable, description: Description) {
            runCatching { println(app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE)) }
        }
    }

    /**
     * RuleChain order is stub, then app, then watcher. Each rule wraps the ones after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app).around(screenOnFailure)

    /**
     * Looked up anew on each read, so asserts see the stub's current object. The !! makes a
     * missing member fail the test at once.
     */
    private val member get() = stub.state.member(MOBILE)!!

    private fun type(value: String, index: Int) = app.type(value, index)

    /** Answers the activity the app started for a result (a system picker or camera) with [data]. */
    private fun answerPicker(data: Intent) = app.runOnIdle {
        // Takes the next intent started for a result and delivers RESULT_OK with [data]. It must
        // run after the click that launched the picker has settled, which runOnIdle waits for.
        val request = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    /** Replaces the text of the [index]th editable field. */
    private fun replace(value: String, index: Int) {
        // The field must exist first. For example, index 1 needs at least two editable nodes on
        // screen.
        app.waitUntil(15_000) { app.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        // performTextReplacement swaps the whole content, so a wrong value typed earlier does not
        // stay in front of the new one.
        app.onAllNodes(hasSetTextAction())[index].performTextReplacement(value)
        app.waitForIdle()
    }

    /** Logs in from the account centre and opens the service [title] of its lazy list. */
    private fun openService(title: String) {
        app.acceptAgreement()
        app.logInThroughTheApp(stub)
        app.waitForText(member.nick!!)
        // The account centre is a lazy list, so off-screen entries are not composed until the
        // first scrollable node is scrolled to them.
        app.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(title))
        app.tap(title)
    }

    /**
     * The logout entry is waited for as the sign that the settings page has loaded.
     */
    private fun settings() = openService("系统设置").also { app.waitForText("退出登录") }

    @Test
    fun job43_passwordLoginRejectsAWrongPasswordThenSignsIn() {
        app.acceptAgreement()
        app.tap("我的")
        app.tap("登录 / 注册", substring = true)
        app.tap("密码登录")
        // Field 0 takes the mobile and field 1 the password on the password-login form.
        type(MOBILE, 0)
        type("wrong1234", 1)
        app.tap("我已阅读并同意以下协议")
        // Index 1 skips the first match, which is the mode tab tapped above, and hits the submit
        // button.
        app.tap("密码登录", index = 1)
        app.waitForText("手机号或密码错误")
        replace("abc12345", 1)
        app.tap("密码登录", index = 1)
        // The logged-in member's nickname shows once sign-in succeeds.
        app.waitForText("樱花酱")
        assertTrue(container.sessionStore.isAuthenticated)
        assertEquals(member.id, container.sessionStore.memberId)
        // Checks identity, not equality: the token stored by the app must map back to this very
        // member object.
        assertTrue(stub.state.memberByToken(container.sessionStore.token) === member)
    }

    @Test
    fun job44_firstSmsLoginSetsAvatarNicknameAndPassword() {
        app.acceptAgreement()
        // Member 13800000003 has not been through first login yet, so the app shows the
        // set-password page.
        app.logInThroughTheApp(stub, "13800000003")
        app.waitForText("设置登录密码")
        app.onNodeWithContentDescription("设置头像").performClick()
        app.tap("拍照")
        // A camera result carries its picture as a Bitmap in the "data" extra. Here it is a 64×64
        // ARGB_8888 bitmap.
        answerPicker(Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        app.waitUntil(15_000) { stub.state.uploads.isNotEmpty() }
        type("小新", 0)
        type("first123", 1)
        type("first124", 2)
        app.tap("完成")
        // The two passwords differ ("first123" and "first124"), so saving is refused until field 2
        // is replaced.
        app.waitForText("两次输入的密码不一致")
        replace("first123", 2)
        app.tap("完成")
        // The typed nickname shows in its own field at once: wait for the saved session instead.
        app.waitUntil(15_000) { container.sessionStore.isAuthenticated && !app.shows("设置登录密码") }
        app.waitForText("小新")
        val m = stub.state.member("13800000003")!!
        assertEquals("first123", m.password)
        assertEquals("小新", m.nick)
        // single() also proves exactly one upload happened. The saved avatar path ends with that
        // upload's key.
        assertTrue(m.avatar!!.endsWith(stub.state.uploads.keys.single()))
    }

    @Test
    fun job45_accountCentreShowsTheMemberCardAndUnreadBadge() {
        app.acceptAgreement()
        app.logInThroughTheApp(stub)
        app.waitForText(member.nick!!)
        // The mobile is masked to its first three and last four digits: 13800000001 shows as
        // 138****0001.
        app.waitForText("138****0001")
        app.waitForText(stub.state.level(member.levelId)!!.name)
        app.waitForText("¥1,000.00")
        app.waitForText(member.credits.toString())
        val unread = stub.state.messagesOf(MOBILE).count { it.unread }
        // The badge shows the count of unread stub messages for this member.
        app.waitForText(unread.toString())
        app.tap("分享商城")
        val shared = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        // The share opens a chooser that wraps the actual send intent. Its text must carry the
        // home deep link.
        assertTrue(shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("luociyuan://home"))
    }

    @Test
    fun job46_profileUploadsAnAvatarAndSavesNicknameAndSexButRefusesALongNickname() {
        openService("我的余额")
        app.waitForText("个人信息")
        // The system picker stands outside the app: answer its request with an image file.
        app.onNodeWithContentDescription("选择头像").performClick()
        // A temp file with a few bytes, handed back through a file Uri as the picked image.
        val picked = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        answerPicker(Intent().setData(Uri.fromFile(picked)))
        app.waitUntil(15_000) { stub.state.uploads.isNotEmpty() }
        // Seven characters, one over the six the app allows. The stub's nickname must stay
        // unchanged.
        replace("一二三四五六七", 0)
        app.tap("确认修改")
        app.waitForText("昵称最多6个字")
        assertEquals("樱花酱", member.nick)
        replace("小樱", 0)
        // Choosing this option saves sex as 1, as asserted below.
        app.tap("男")
        app.tap("确认修改")
        app.waitUntil(15_000) { member.nick == "小樱" }
        assertEquals(1, member.sex)
        assertTrue(member.avatar!!.endsWith(stub.state.uploads.keys.single()))
        app.waitUntil(15_000) { !app.shows("个人信息") }
    }

    @Test
    fun job47_addressesSetDefaultAndDelete() {
        openService("我的地址")
        app.waitForText("解放北路 1 号", substring = true)
        app.tap("管理")
        // Index 1 is the second address's default toggle, which moves the default flag to 1102.
        // Address 1101 then loses it.
        app.tap("默认收货地址", index = 1)
        app.waitUntil(15_000) { stub.state.addresses.first { it.id == 1102L }.isDefault == 1 }
        assertEquals(0, stub.state.addresses.first { it.id == 1101L }.isDefault)
        // The list takes no other action until it has reloaded with the new default.
        app.waitUntil(15_000) { app.onAllNodes(hasText("解放北路 1 号", substring = true) and hasText("默认")).fetchSemanticsNodes().isNotEmpty() }
        app.tap("删除", index = 0)
        app.waitForText("是否删除？")
        // Index 2 is the confirm button in the dialog. The two earlier matches are the list's own
        // delete buttons.
        app.tap("删除", index = 2)
        app.waitUntil(15_000) { stub.state.addresses.none { it.id == 1101L } }
        // Address 1101 holds this street line, so it must leave the screen once it is deleted on
        // the stub.
        app.waitUntil(15_000) { !app.shows("世纪大道 100 号 8 楼", substring = true) }
    }

    @Test
    fun job48_addressEditorFillsFromAPastedAddressAndSaves() {
        openService("我的地址")
        app.tap("+ 添加收货地址")
        app.waitForText("新增收货地址")
        // The region is matched in the area tree, which the editor loads meanwhile.
        app.waitForText("请选择")
        // The pasted text is split into name, mobile, region and street. For example, "广东省广州市天河区"
        // becomes province 广东省, city 广州市 and district 天河区.
        type("王小明 13912345678 广东省广州市天河区体育西路 88 号", 0)
        app.tap("⚡ 一键识别填写")
        app.waitForText("✓ 已识别", substring = true)
        app.tap("默认收货地址")
        app.tap("保存")
        app.waitUntil(15_000) { stub.state.addresses.any { it.name == "王小明" } }
        val saved = stub.state.addresses.first { it.name == "王小明" }
        assertEquals("13912345678", saved.mobile)
        assertEquals(listOf("广东省", "广州市", "天河区"), listOf(saved.province, saved.city, saved.district))
        assertTrue(saved.address.contains("体育西路"))
        assertEquals(1, saved.isDefault)
        app.waitForText("王小明", substring = true)
    }

    @Test
    fun job49_couponsListTheMembersCoupons() {
        openService("我的优惠券")
        val mine = stub.state.couponsOf(MOBILE)
        // The newest coupon, the one with the highest id, must show its code and its definition's
        // title. maxBy throws if the member has none.
        app.waitForText("券码：${mine.maxBy { it.id }.instanceCode}")
        app.waitForText(stub.state.couponDef(mine.maxBy { it.id }.couponId)!!.title)
    }

    @Test
    fun job50_publicOrderRedeemsOnceIntoTheWarehouse() {
        openService("公域订单")
        val held = stub.state.holdingsOf(MOBILE).size
        type("PO202501010002", 0)
        app.tap("立即兑换")
        app.waitForText("兑换成功", substring = true)
        // Redeeming stamps the order with the member's id.
        assertEquals(member.id, stub.state.publicOrders.first { it.orderNo == "PO202501010002" }.redeemedBy)
        // This order adds two holdings to the warehouse.
        assertEquals(held + 2, stub.state.holdingsOf(MOBILE).size)
        type("PO202501010002", 0)
        app.tap("立即兑换")
        // The same order number is refused the second time.
        app.waitForText("该订单已兑换")
    }

    @Test
    fun job51_messagesFilterOpenAndMarkAllRead() {
        openService("我的消息")
        app.waitForText("预售商品已到货")
        app.tap("临期")
        app.waitUntil(15_000) { !app.shows("预售商品已到货") }
        // Opening one message marks only it as read: 8702 turns read while 8701 stays unread.
        app.tap("仓储即将到期")
        app.waitUntil(15_000) { !stub.state.messages.first { it.id == 8702L }.unread }
        assertTrue(stub.state.messages.first { it.id == 8701L }.unread)
        app.tap("全部已读")
        app.waitUntil(15_000) { stub.state.messagesOf(MOBILE).none { it.unread } }
    }

    @Test
    fun job52_settingsGiveConsentCheckForUpdateAndLogOut() {
        settings()
        app.tap("消息通知与使用统计")
        app.tap("同意并开启")
        // Polls the controller's state flow until the consent value is true.
        app.waitUntil(15_000) { container.engagementController.state.value.consent == true }
        app.tap("检查更新")
        app.waitForText("当前没有可用更新")
        app.tap("知道了")
        app.tap("退出登录")
        app.waitForText("登录 / 注册")
        // The unread badge ends with the session.
        app.waitUntil(15_000) { !app.shows(stub.state.messagesOf(MOBILE).count { it.unread }.toString()) }
        assertFalse(container.sessionStore.isAuthenticated)
        // Logging out clears the token as well as the authenticated flag.
        assertTrue(container.sessionStore.token.isNullOrEmpty())
        // Consent lets the page views go to the backend.
        app.waitUntil(15_000) { stub.state.trackEvents.any { it.body["eventType"] == "page_view" } }
    }

    @Test
    fun job53_changePasswordRefusesAWrongOldPasswordThenChangesByCode() {
        settings()
        app.tap("修改密码")
        app.waitForText("原密码验证")
        // Wrong old password in field 0, new password and its repeat in fields 1 and 2.
        type("wrong1234", 0)
        type("newpass123", 1)
        type("newpass123", 2)
        app.tap("确认修改")
        app.waitForText("原密码错误")
        app.tap("手机验证码")
        app.tap("获取验证码")
        app.waitUntil(15_000) { stub.state.smsCodes.any { it.mobile == MOBILE && it.scene == "change_password" } }
        // After switching to the code mode, field 0 takes the code the stub issued.
        type(stub.state.lastSmsCode(MOBILE)!!, 0)
        app.tap("确认修改")
        // A password change ends the session and returns to the login page.
        app.waitForText("验证码登录")
        assertEquals("newpass123", member.password)
        assertFalse(container.sessionStore.isAuthenticated)
    }

    @Test
    fun job54_changePhoneByPasswordThenNewNumberCode() {
        settings()
        // Captured first because the [member] getter looks the member up by MOBILE, which this job
        // rebinds.
        val m = member
        app.tap("换绑手机")
        app.tap("原密码")
        type("abc12345", 0)
        app.tap("下一步")
        app.waitForText("绑定新手机号")
        type("13900000009", 0)
        app.tap("获取验证码")
        app.waitUntil(15_000) { stub.state.lastSmsCode("13900000009") != null }
        type(stub.state.lastSmsCode("13900000009")!!, 1)
        app.tap("确认修改")
        app.waitForText("验证码登录")
        // The held object now carries the new number.
        assertEquals("13900000009", m.mobile)
        assertFalse(container.sessionStore.isAuthenticated)
    }

    @Test
    fun job55_cancelAccountNeedsTheAgreementThenAppliesByCodeAndRevokes() {
        stub.state.member("13800000003")!!.password = "new12345"   // past first-login setup (job 44)
        app.acceptAgreement()
        app.logInThroughTheApp(stub, "13800000003")
        // The login waits on this member's nickname. openService cannot be used because it waits
        // on MOBILE's member.
        app.waitForText("新朋友")
        app.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("系统设置"))
        app.tap("系统设置")
        app.tap("注销账号")
        app.waitForText("申请注销")
        app.tap("申请注销")
        app.waitForText("请先阅读并勾选注销协议")
        app.tap("我已阅读并同意")
        // The bound mobile comes with the profile, loaded beside the precheck; a send before it is
        // in is refused, and the user sends again.
        val sent = { stub.state.smsCodes.any { it.scene == "account_cancel" } }
        // At most ten send attempts. A round taps only while no cancel code has been issued yet,
        // then waits for either a code or the refusal message.
        repeat(10) {
            if (!sent()) {
                app.tap("获取验证码")
                app.waitUntil(15_000) { sent() || app.shows("缺少参数 mobile") }
            }
        }
        // Fails the job if every attempt was refused.
        assertTrue(sent())
        type(stub.state.lastSmsCode("13800000003")!!, 0)
        app.tap("申请注销")
        app.waitForText("注销申请已提交")
        val m = stub.state.member("13800000003")!!
        // The stub records the application as pending until it is revoked below.
        assertEquals("pending", m.cancelStatus)
        app.tap("撤销注销")
        app.waitUntil(15_000) { m.cancelStatus == "" }
    }
}
