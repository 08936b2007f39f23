/*
 * Exercises account features against the stub backend: consent-gated login by SMS code or
 * password, first-time password setup, address smart paste, profile nickname, account
 * cancellation, password change and messages. Repositories and view models are built over Retrofit
 * clients from ApiClient that share one SessionStore. signIn writes a stub token into that session
 * so member calls are authenticated. Each test drives a view model through its setters and
 * actions, waits on its state flow with await, and then checks both the screen state and what the
 * stub recorded. SMS countdowns are advanced by idling the Robolectric main looper.
 */
package com.synotec.luociyuan.mall.feature.account

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.synotec.luociyuan.mall.core.consent.ConsentController
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.common.AreaNode
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.account.AccountApi
import com.synotec.luociyuan.mall.core.network.account.AuthApi
import com.synotec.luociyuan.mall.core.network.account.PasswordSetupApi
import com.synotec.luociyuan.mall.core.network.account.SecurityApi
import com.synotec.luociyuan.mall.core.network.common.CommonApi
import com.synotec.luociyuan.mall.core.platform.account.AuthMethod
import com.synotec.luociyuan.mall.core.platform.account.SmsAuthPlatform
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.data.account.SecurityRepository
import com.synotec.luociyuan.mall.data.common.CommonRepository
import com.synotec.luociyuan.mall.feature.message.MessageRepository
import com.synotec.luociyuan.mall.feature.message.MessageApi
import com.synotec.luociyuan.mall.feature.message.MessageViewModel
import com.synotec.luociyuan.mall.stub.ConsentDoc
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.await
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountTest {
    @get:Rule
    val stub = StubRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val session = SessionStore(context)
    /**
     * The tenant is read again on every call: the session's tenant id if it parses to a positive
     * number, otherwise 28. For example, an empty string or "0" both give 28.
     */
    private val tenant = { session.tenantId.toLongOrNull()?.takeIf { it > 0 } ?: 28L }
    /**
     * The clients are lazy, so they are built on first use inside a test rather than when the test
     * class is constructed.
     */
    private val retrofit by lazy { ApiClient.createRetrofit(session) }
    private val authRetrofit by lazy { ApiClient.createAuthRetrofit() }
    private val platform by lazy {
        SmsAuthPlatform(authRetrofit.create(AuthApi::class.java), authRetrofit.create(PasswordSetupApi::class.java), 27, 28, tenant)
    }
    /**
     * The repository is given the session's clearAuthentication as a callback, so it can drop the
     * shared session itself.
     */
    private val accounts by lazy { AccountRepository(retrofit.create(AccountApi::class.java), 27, session::clearAuthentication) }
    private val security by lazy {
        SecurityRepository(retrofit.create(SecurityApi::class.java), authRetrofit.create(AuthApi::class.java), session, 27, tenant)
    }

    /**
     * The mobile must belong to a stub member, or the !! throws. The stub's token, the member id
     * and tenant "28" are saved into the session, and the member id is returned.
     */
    private fun signIn(mobile: String): Long {
        val member = stub.state.member(mobile)!!
        session.saveAuthentication(stub.state.tokenFor(mobile), member.id, "28")
        return member.id
    }

    /**
     * A plain condition is wrapped in await on a flow that never changes, so it can be waited on
     * the same way as view-model state.
     */
    private fun until(condition: () -> Boolean) = MutableStateFlow(Unit).await { condition() }

    /**
     * The screen is returned only once consent loading has finished, so later setters see the
     * loaded document list.
     */
    private fun loginScreen() = AuthViewModel(platform, ConsentController(context, session)).also { vm ->
        vm.state.await { !it.consentLoading }
    }

    /** Ticks the agreement, sends a code to [mobile] and submits the code the stub sent. */
    private fun smsLogin(vm: AuthViewModel, mobile: String) {
        vm.setMethod(AuthMethod.SmsOtp)
        vm.setPurchaseAgreementAccepted(true)
        vm.setMobile(mobile)
        vm.sendVerificationCode()
        // A countdown of 60 shows that the code was sent, so the stub's last code for this mobile
        // can be read safely.
        vm.state.await { it.verificationCountdown == 60 }
        vm.setVerificationCode(stub.state.lastSmsCode(mobile)!!)
        vm.authenticate()
    }

    @Test
    fun loginIsGatedByTheConsentDocumentsTheAgreementTickAndTheInputs() {
        // Three documents served: the list is refused, the tick can't be set and no code is sent.
        val docs = stub.state.consentDocuments as MutableList<ConsentDoc>
        // Removing the document at index 3 leaves three documents, which the screen refuses. The
        // removed one is kept so it can be put back.
        val refund = docs.removeAt(3)
        val unready = loginScreen()
        assertTrue(unready.state.value.consentDocuments.isEmpty())
        unready.setPurchaseAgreementAccepted(true)
        // With no accepted documents, the tick cannot be set.
        assertFalse(unready.state.value.purchaseAgreementAccepted)
        unready.setMobile("13800000001")
        unready.sendVerificationCode()
        assertEquals(AppCopy.text("copy.account.login.consent.unready"), unready.state.value.errorMessage)
        // The stub has no code for this mobile, so nothing was sent.
        assertNull(stub.state.lastSmsCode("13800000001"))

        // Putting the document back restores all four, and a new screen accepts them.
        docs += refund
        val vm = loginScreen()
        assertEquals(4, vm.state.value.consentDocuments.size)
        vm.setMethod(AuthMethod.SmsOtp)
        vm.setMobile("13800000001")
        // Without the tick the agreement dialog opens instead of sending or logging in.
        vm.sendVerificationCode()
        vm.authenticate()
        assertTrue(vm.state.value.showAgreementDialog)
        assertNull(stub.state.lastSmsCode("13800000001"))
        vm.setPurchaseAgreementAccepted(true)
        vm.setMobile("")
        vm.sendVerificationCode()
        // With the agreement ticked, an empty mobile is refused before a code is sent.
        assertEquals(AppCopy.text("copy.account.login.feedback.007"), vm.state.value.errorMessage)
        vm.setMobile("13800000001")
        vm.authenticate()
        // Authenticating with a mobile but no code is refused, and no session is produced.
        assertEquals(AppCopy.text("copy.account.login.feedback.006"), vm.state.value.errorMessage)
        assertNull(vm.state.value.authenticatedSession)
    }

    @Test
    fun smsLoginCountsDownBeforeAResendAndSavesTheSessionAndTheConsent() {
        val vm = loginScreen()
        vm.setMethod(AuthMethod.SmsOtp)
        vm.setPurchaseAgreementAccepted(true)
        // The mobile is typed with dashes, and the stub records the code under the plain digits.
        vm.setMobile("138-0000-0001")
        vm.sendVerificationCode()
        vm.state.await { it.verificationCountdown == 60 }
        val first = stub.state.lastSmsCode("13800000001")!!
        // No resend while counting down; at 60 s it is allowed again and a new code goes out.
        vm.sendVerificationCode()
        // The second send falls inside the countdown, so the stub still holds one code.
        assertEquals(1, stub.state.smsCodes.size)
        // After 59 s of idling the countdown shows 1; one more second brings it to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals(1, vm.state.value.verificationCountdown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, vm.state.value.verificationCountdown)
        vm.sendVerificationCode()
        vm.state.await { it.verificationCountdown == 60 }
        // Once the countdown has ended, a new code goes out and the stub holds two.
        assertEquals(2, stub.state.smsCodes.size)

        // The first code was replaced by the second.
        vm.setVerificationCode(first)
        vm.authenticate()
        // The old code is refused; waiting until submission ends with an error confirms the
        // refusal before the valid code is tried.
        vm.state.await { !it.isSubmitting && it.errorMessage != null }
        vm.setVerificationCode(stub.state.lastSmsCode("13800000001")!!)
        vm.authenticate()
        val authenticated = vm.state.await { it.authenticatedSession != null }.authenticatedSession!!
        assertEquals(1001L, authenticated.memberId)
        assertEquals(true, authenticated.hasPassword)
        // The stub maps the issued token to the member id, so the token is one the backend knows.
        assertEquals(1001L, stub.state.sessions[authenticated.token])
        // As the login route does on success: save the session, then record the login consent.
        session.saveAuthentication(authenticated.token, authenticated.memberId, authenticated.tenantId)
        vm.recordSuccessfulLogin()
        // The consent record reaches the stub asynchronously, so the test waits for it before
        // checking the member.
        until { stub.state.consentRecords.isNotEmpty() }
        assertEquals(1001L, stub.state.consentRecords.single().memberId)
        assertTrue(session.isAuthenticated)
    }

    @Test
    fun aFirstLoginWithoutAPasswordSetsOneThatFollowsTheRules() {
        val vm = loginScreen()
        smsLogin(vm, "13800000003")
        // Member 1003 has no password, so login stops at a pending password session instead of an
        // authenticated one.
        val pending = vm.state.await { it.pendingPasswordSession != null }
        assertNull(pending.authenticatedSession)
        vm.uploadSetupAvatar(byteArrayOf(1, 2, 3), "image/png", "me.png")
        // The uploaded avatar's URL is kept to check later that setup saved it to the member.
        val avatar = vm.state.await { it.setupAvatarUrl.isNotBlank() }.setupAvatarUrl

        // Each rejection sets all three fields, submits the setup, and expects the copy text for
        // the given key.
        fun reject(nickname: String, password: String, confirm: String, key: String) {
            vm.setSetupNickname(nickname)
            vm.setNewPassword(password)
            vm.setConfirmPassword(confirm)
            vm.completePasswordSetup()
            assertEquals(AppCopy.text(key), vm.state.value.errorMessage)
        }
        // The cases are an invalid nickname, a password with letters only, and a confirmation that
        // does not match.
        reject("--", "abcd1234", "abcd1234", "copy.account.login.password.nicknameInvalid")
        reject("小樱", "abcdefgh", "abcdefgh", "copy.account.login.password.invalid")
        reject("小樱", "abcd1234", "abcd12345", "copy.account.login.password.mismatch")
        // None of the rejected attempts wrote a password to the stub.
        assertNull(stub.state.member("13800000003")!!.password)

        // The last rejection left the nickname 小樱 and the password abcd1234 in place, so only the
        // confirmation needs fixing.
        vm.setConfirmPassword("abcd1234")
        vm.completePasswordSetup()
        val saved = vm.state.await { it.authenticatedSession != null }
        assertNull(saved.pendingPasswordSession)
        assertEquals(true, saved.authenticatedSession!!.hasPassword)
        val member = stub.state.member("13800000003")!!
        assertEquals("abcd1234", member.password)
        assertEquals("小樱", member.nick)
        assertEquals(avatar, member.avatar)

        // The new password now logs in; a wrong one is refused.
        val byPassword = loginScreen()
        // setMethod is not called, so this password login uses the screen's initial method.
        byPassword.setPurchaseAgreementAccepted(true)
        byPassword.setMobile("13800000003")
        byPassword.setPassword("abcd9999")
        byPassword.authenticate()
        val refused = byPassword.state.await { !it.isSubmitting && it.errorMessage != null }
        assertEquals(AppCopy.text("copy.account.login.password.incorrect"), refused.errorMessage)
        byPassword.setPassword("abcd1234")
        byPassword.authenticate()
        // The new password logs in as member 1003.
        assertEquals(1003L, byPassword.state.await { it.authenticatedSession != null }.authenticatedSession!!.memberId)
    }

    @Test
    fun smartPasteFillsTheEditorAndItsRegionResolvesInTheAreaTree() {
        val member = signIn("13800000001")
        // The area tree from the metadata feeds both the parser and the region lookup.
        val tree: List<AreaNode> = runBlocking {
            CommonRepository(retrofit.create(CommonApi::class.java), session, ApiClient.createMoshi()).loadMetadata().areaTree
        }

        // Labelled fields are split out, and the short region name resolves to the full names in
        // the tree.
        val labelled = AddressSmartParser.parse("收货人：林樱，手机号：13912345678，所在地区：新疆乌鲁木齐市天山区，详细地址：解放北路1号", tree)
        assertEquals(AddressParseResult("林樱", "13912345678", "新疆维吾尔自治区", "乌鲁木齐市", "天山区", "解放北路1号"), labelled)
        // A district written without its suffix still matches; the name is found after the address.
        val loose = AddressSmartParser.parse("广东省广州市天河体育西路8号 王小明 13812345678", tree)
        assertEquals(AddressParseResult("王小明", "13812345678", "广东省", "广州市", "天河区", "体育西路8号"), loose)
        // A city, or a municipality, written in its short form without 市 matches too.
        assertEquals(AddressParseResult("李四", "13712345678", "广东省", "深圳市", "南山区", "科技园1号"),
            AddressSmartParser.parse("广东深圳南山区科技园1号 李四 13712345678", tree))
        assertEquals(AddressParseResult("赵六", "13612345678", "北京市", "北京市", "朝阳区", "建国路1号"),
            AddressSmartParser.parse("北京朝阳区建国路1号 赵六 13612345678", tree))

        // As the paste box does: fill the draft, resolve the names in the tree, save.
        val editor = AddressEditorViewModel(accounts, member)
        loose.receiver?.let(editor::setName)
        loose.mobile?.let(editor::setMobile)
        editor.setDetail(loose.detail)
        // findParsedRegion returns the tree node and address code for each level. The district is
        // nullable but present here.
        val region = findParsedRegion(tree, loose.province!!, loose.city!!, loose.district)!!
        editor.setRegion(
            region.province.area.name, region.province.addressCode, region.city.area.name, region.city.addressCode,
            region.district!!.area.name, region.district!!.addressCode,
        )
        editor.save()
        editor.state.await { it.saved }
        val saved = stub.state.addresses.last()
        // The save sends the codes of the resolved region: province, city and district.
        assertEquals(listOf("440000", "440100", "440106"), listOf(saved.provinceCode, saved.cityCode, saved.districtCode))
        // The stub stores the receiver as name, the detail as address, and the city name as city.
        assertEquals(listOf("王小明", "体育西路8号", "广州市"), listOf(saved.name, saved.address, saved.city))

        // Without a recognizable region the draft keeps none and the editor refuses to save it.
        val bare = AddressSmartParser.parse("张三 13912345678 人民路1号", tree)
        assertFalse(bare.hasRegion)
        // The text is recognized by its name, mobile and detail even though no region was found.
        assertTrue(bare.recognized)
        // A short city name with no district does not resolve in the tree.
        assertNull(findParsedRegion(tree, "广东省", "深圳", null))
        // The address count is recorded so the test can show that the refused save added nothing.
        val count = stub.state.addresses.size
        val other = AddressEditorViewModel(accounts, member)
        bare.receiver?.let(other::setName)
        bare.mobile?.let(other::setMobile)
        other.setDetail(bare.detail)
        other.save()
        // Saving without a region is refused with its own message.
        assertEquals(AppCopy.text("copy.account.address.text.035"), other.state.await { it.errorMessage != null }.errorMessage)
        assertEquals(count, stub.state.addresses.size)
    }

    @Test
    fun nicknameIsRequiredAndAtMostSixCharacters() {
        val member = signIn("13800000001")
        val vm = ProfileViewModel(accounts, member)
        // The draft starts from the nickname the stub holds for this member.
        assertEquals("樱花酱", vm.state.await { !it.isLoading }.draft.nickname)
        // Seven characters exceed the limit.
        vm.setNickname("一二三四五六七")
        vm.save()
        assertEquals(AppCopy.text("copy.account.profile.text.006"), vm.state.await { it.error != null }.error)
        // A nickname of spaces only counts as missing.
        vm.setNickname("   ")
        vm.save()
        assertEquals(AppCopy.text("copy.account.profile.text.010"), vm.state.await { it.error != null }.error)
        // Neither rejected nickname reached the stub.
        assertEquals("樱花酱", stub.state.member("13800000001")!!.nick)
        // Six code points (an emoji counts once), trimmed before sending.
        vm.setNickname(" 一二三四五🌸 ")
        vm.save()
        assertEquals("一二三四五🌸", vm.state.await { it.saved }.profile!!.nickname)
        assertEquals("一二三四五🌸", stub.state.member("13800000001")!!.nick)
    }

    @Test
    fun cancellationIsBlockedWhileAssetsRemainAndOtherwiseNeedsTheAgreementAndACode() {
        signIn("13800000001")
        val blocked = AccountCancelViewModel(security, accounts, 1001L)
        // Member 1001 has a balance and holdings, so the precheck fails and reports a balance of
        // 100000.
        val pre = blocked.state.await { !it.loading }.precheck!!
        assertFalse(pre.pass)
        assertTrue(pre.blocked.balance && pre.blocked.holding)
        assertEquals(100000L, pre.balance)
        // Apply does nothing while blocked.
        blocked.toggleAgreement()
        blocked.setSmsCode("123456")
        blocked.apply()
        // Apply is ignored while blocked: nothing is submitting and the stub's cancel status stays
        // empty.
        assertFalse(blocked.state.value.isSubmitting)
        assertEquals("", stub.state.member("13800000001")!!.cancelStatus)

        signIn("13800000003")
        val vm = AccountCancelViewModel(security, accounts, 1003L)
        // Member 1003 has nothing blocking cancellation, so the precheck passes.
        assertTrue(vm.state.await { !it.loading }.precheck!!.pass)
        vm.apply()
        // The agreement is checked first, then the code.
        assertEquals(AppCopy.text("copy.account.security.cancel.agreementMissing"), vm.state.value.errorMessage)
        vm.toggleAgreement()
        vm.apply()
        assertEquals(AppCopy.text("copy.account.security.cancel.codePlaceholder"), vm.state.value.errorMessage)
        // The code goes to the bound mobile the view model reads from the profile; one more precheck
        // round trip lets that load land first.
        vm.refreshPrecheck()
        vm.state.await { !it.loading }
        vm.sendCode()
        // A countdown between 1 and 60 shows that the code was sent.
        vm.state.await { it.countdown in 1..60 }
        // The stub's code is picked by scene and mobile, so codes from other flows are not used.
        vm.setSmsCode(stub.state.smsCodes.last { it.scene == "account_cancel" && it.mobile == "13800000003" }.code)
        vm.apply()
        // A valid code puts the cancellation in pending, both on screen and in the stub.
        assertTrue(vm.state.await { !it.isSubmitting }.cancelPending)
        assertEquals("pending", stub.state.member("13800000003")!!.cancelStatus)
        vm.revoke()
        // Revoking clears the stub's cancel status again.
        assertTrue(vm.state.await { !it.isSubmitting }.revoked)
        assertEquals("", stub.state.member("13800000003")!!.cancelStatus)
    }

    @Test
    fun changePasswordByTheOldOne() {
        signIn("13800000001")
        val vm = ChangePasswordViewModel(security, accounts, 1001L)
        vm.setOldPassword("wrong123")
        vm.setNewPassword("abcd5678")
        vm.setConfirmPassword("abcd5678")
        vm.submit()
        vm.state.await { !it.isSubmitting && it.message != null }
        // A wrong old password leaves the stored password unchanged.
        assertEquals("abc12345", stub.state.member("13800000001")!!.password)
        // The new password and its confirmation stay set, so only the old password is corrected
        // before submitting again.
        vm.setOldPassword("abc12345")
        vm.submit()
        assertTrue(vm.state.await { !it.isSubmitting }.succeeded)
        assertEquals("abcd5678", stub.state.member("13800000001")!!.password)
    }

    @Test
    fun openingAMessageMarksItReadAndMarkAllClearsTheUnreadCount() {
        signIn("13800000001")
        val repository = MessageRepository(retrofit.create(MessageApi::class.java), session)
        // The string passed in is the notice the screen shows after marking all as read.
        val vm = MessageViewModel(repository, "done")
        val items = vm.state.await { !it.loading }.items
        // The stub's messages come back in this order: 8702, then 8701, then 8703.
        assertEquals(listOf(8702L, 8701L, 8703L), items.map { it.id })
        // Two messages start out unread.
        repository.unreadCount.await { it == 2 }
        vm.open(items.first { it.id == 8701L })
        repository.unreadCount.await { it == 1 }
        // Opening a message clears its unread flag on screen and in the stub, and the unread count
        // drops to 1.
        assertFalse(vm.state.value.items.first { it.id == 8701L }.unread)
        assertFalse(stub.state.messagesOf("13800000001").first { it.id == 8701L }.unread)
        // A tab lists its own category only.
        vm.selectTab(2)
        assertEquals(listOf(8702L), vm.state.await { !it.loading && it.tab == 2 }.items.map { it.id })
        vm.markAllRead()
        assertEquals("done", vm.state.await { it.notice != null }.notice)
        assertEquals(0, repository.unreadCount.value)
        // After mark-all, the count is zero and no message is unread on screen or in the stub.
        assertTrue(vm.state.value.items.none { it.unread })
        assertTrue(stub.state.messagesOf("13800000001").none { it.unread })
    }
}
