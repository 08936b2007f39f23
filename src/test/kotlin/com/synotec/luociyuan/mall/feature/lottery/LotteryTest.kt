/*
 * Tests the lottery against the stub backend through LotteryRepository and its two view models:
 * LotteryViewModel for joining and drawing, and LotteryPrizesViewModel for the paged win list.
 * Each check of a draw compares the view-model state with the wins and credits recorded in the
 * stub before and after the draw, because the prize the stub draws is not fixed in advance. The
 * prize code test also runs the screen's private QR bitmap function by reflection and decodes the
 * result with ZXing.
 */
package com.synotec.luociyuan.mall.feature.lottery

import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.stub.LotteryWin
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
class LotteryTest {
    @get:Rule
    val stub = StubRule()

    private val session = SessionStore(ApplicationProvider.getApplicationContext())
    /**
     * Lazy, so the client is built inside the test after the rule has started.
     */
    private val repository by lazy { LotteryRepository(ApiClient.createRetrofit(session).create(LotteryApi::class.java), session) }

    /**
     * Saves the stub's token for this mobile and returns the member id, so a later signIn replaces
     * the session.
     */
    private fun signIn(mobile: String): Long {
        val member = stub.state.member(mobile)!!
        session.saveAuthentication(stub.state.tokenFor(mobile), member.id, "28")
        return member.id
    }

    /**
     * Joining happens when the view model is created, with the inviter and source given; 0 and an
     * empty source mean none. Returns once the prizes have loaded.
     */
    private fun lottery(inviterId: Long = 0L, source: String = "") =
        LotteryViewModel(repository, 6001L, inviterId, source).also { vm -> vm.state.await { !it.isLoading && it.prizes.isNotEmpty() } }

    /**
     * Exactly one player record must exist for this member in lottery 6001, or single() fails the
     * test.
     */
    private fun player(memberId: Long) = stub.state.lotteryPlayers.single { it.lotteryId == 6001L && it.memberId == memberId }

    /**
     * Draws ([confirm]ing the credit cost when asked) and checks the outcome against the win the stub
     * drew, or none, and the credits it took ([cost], plus a credits prize).
     */
    private fun LotteryViewModel.drawChecked(mobile: String, cost: Long, confirm: Boolean): LotteryState {
        // Snapshots taken before the draw let the check find the one win, if any, that this draw
        // added.
        val winsBefore = stub.state.lotteryWins.size
        val creditsBefore = stub.state.creditsOf(mobile)
        requestDraw()
        // The confirm dialog appears only for a credit draw, so it must match the confirm
        // argument.
        assertEquals(confirm, state.value.showDrawConfirm)
        if (confirm) confirmCreditDraw()
        // Waits for either an outcome or a message from the backend.
        val state = state.await { !it.drawing && (it.outcome != null || it.message != null) }
        val win = stub.state.lotteryWins.drop(winsBefore).singleOrNull()
        // A win shows as Won with the same prize id; otherwise both sides are null.
        assertEquals(win?.prizeId, (state.outcome as? LotteryOutcome.Won)?.prize?.id)
        // With no win, the outcome is either absent (a refusal) or NoPrize.
        if (win == null) assertTrue(state.outcome == null || state.outcome == LotteryOutcome.NoPrize)
        else assertEquals(win.id, state.wins.first().id)
        // Prize 7001 pays back 10 credits, which the credit check adds back.
        val gained = if (win?.prizeId == 7001L) 10L else 0L
        assertEquals(creditsBefore - cost + gained, stub.state.creditsOf(mobile))
        return state
    }

    @Test
    fun joinRecordsTheInviterAndSourceAndTheDrawsLeft() {
        val inviter = stub.state.member("13800000001")!!.id
        val invitee = signIn("13800000002")
        // The invitee gets one free draw, and the stub records the inviter and the source on the
        // invitee's player record.
        assertEquals(1, lottery(inviter, "poster").state.value.drawCount)
        assertEquals(inviter, player(invitee).inviterId)
        assertEquals("poster", player(invitee).source)

        // The inviter's own visit: the invitation added a draw to the free one.
        signIn("13800000001")
        // The inviter has 2 draws: the free one plus the one added by the invitation.
        assertEquals(2, lottery().state.value.drawCount)
    }

    @Test
    fun aFreeDrawThenCreditDrawsBehindAConfirm() {
        signIn("13800000001")
        val vm = lottery()
        assertEquals(1, vm.state.value.drawCount)
        // A draw left: drawn at once without credits.
        val free = vm.drawChecked("13800000001", 0L, confirm = false)
        assertTrue(free.outcome != null)
        // The free draw uses up the only draw, leaving 0.
        assertEquals(0, free.drawCount)
        vm.dismissOutcome()

        // None left: the draw costs 50 credits and waits for a confirm; a cancel draws nothing.
        vm.requestDraw()
        // Cancelling the confirm leaves nothing drawing; drawChecked then opens the confirm again
        // itself.
        vm.cancelCreditDraw()
        assertFalse(vm.state.value.drawing)
        // With no draws left, each draw costs 50 credits after the confirm.
        assertTrue(vm.drawChecked("13800000001", 50L, confirm = true).outcome != null)
        vm.dismissOutcome()

        // Too few credits: the backend refuses, nothing is drawn or taken.
        synchronized(stub.state) { stub.state.member("13800000001")!!.credits = 20L }
        val refused = vm.drawChecked("13800000001", 0L, confirm = true)
        // The backend refuses and its message is shown; drawChecked has already checked that no
        // credits were taken and no win added.
        assertEquals("积分不足，需要 50 积分，当前 20 积分", refused.message)
        assertNull(refused.outcome)
    }

    @Test
    fun winListPagesAndAPrizeCodeBecomesItsQrContent() {
        val member = signIn("13800000001")
        (1..55).forEach {
            // 55 wins with ids 900001..900055 for prize 7003, with codes PZ0001..PZ0055.
            stub.state.lotteryWins += LotteryWin(900_000L + it, 6001L, 7003L, member, 1, "已放入仓库", "PZ%04d".format(it), "2025-03-01 10:00:00")
        }
        val vm = LotteryPrizesViewModel(repository)
        val first = vm.state.await { !it.loading }
        // The first page holds 50 wins, newest id first.
        assertEquals(50, first.wins.size)
        assertEquals(900_055L, first.wins.first().id)
        assertTrue(first.hasMore)
        vm.loadMore()
        val all = vm.state.await { !it.loadingMore && it.page == 2 }
        // Page 2 adds the remaining 5, and all 55 are in descending id order.
        assertEquals((55 downTo 1).map { 900_000L + it }, all.wins.map { it.id })
        assertFalse(all.hasMore)
        vm.loadMore()
        // Past the end, loadMore leaves the state unchanged.
        assertEquals(all, vm.state.value)

        // The chosen prize's code is shown as a QR code of its redemption payload.
        vm.select(all.wins.last())
        val code = vm.state.value.selected!!.prizeCode!!
        // The payload trims spaces around the code and prefixes it with "lottery:".
        assertEquals("lottery:PZ0001", lotteryRedemptionPayload(" $code "))
        // Encoding into a 720-pixel bitmap and decoding again gives back the same payload.
        assertEquals("lottery:PZ0001", decodeQr(qrBitmapOf(lotteryRedemptionPayload(code))))
    }

    /** The dialog's private createQrBitmap (LotteryScreens.kt), as the dialog calls it. */
    private fun qrBitmapOf(content: String): Bitmap =
        Class.forName("com.synotec.luociyuan.mall.feature.lottery.LotteryScreensKt")
            .getDeclaredMethod("createQrBitmap", String::class.java, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(null, content, 720) as Bitmap

    /**
     * Copies the bitmap's ARGB pixels into an array; ZXing then turns them into luminance and
     * binarizes them with HybridBinarizer, and QRCodeReader decodes the text, throwing if no code
     * is found.
     */
    private fun decodeQr(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
