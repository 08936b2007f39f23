/*
 * Renders the account settings page: a header with a back action, a drawn flower logo, a version
 * line and a tappable line that opens a web page, then a stack of action buttons pinned to the
 * bottom. The screen keeps no state of its own. Login status and whether an update check is
 * running come in as parameters, and every action goes back to the caller through a lambda. Login
 * status decides which account buttons appear and whether the last button logs in or out.
 */
package com.synotec.luociyuan.mall.feature.account

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraGradient
import com.synotec.luociyuan.mall.ui.theme.gold
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Callbacks that default to no-ops still get their buttons drawn, so a caller that omits one gets
 * a button that does nothing when tapped.
 */
@Composable fun SettingsScreen(isLoggedIn: Boolean, onBack: () -> Unit, onLogout: () -> Unit, onLogin: () -> Unit, onCheckUpdate: () -> Unit, isCheckingUpdate: Boolean = false, onEngagement: () -> Unit = {}, onSystemSettings: () -> Unit = {}, onChangePassword: () -> Unit = {}, onChangePhone: () -> Unit = {}, onCancelAccount: () -> Unit = {}, modifier: Modifier = Modifier) {
    // The context is read here during composition because the click lambda below runs outside
    // composition and cannot read composition locals.
    val context = LocalContext.current
    Column(modifier.fillMaxSize().background(pageBackground), Arrangement.Top, Alignment.CenterHorizontally) {
        SakuraHeader(AppCopy.text("copy.account.settings.title.001"), onBack)
        // The 100 rpx canvas sits centred in the 156 rpx tile, and u makes it a 100-unit square.
        // At 100 px wide each oval spans x 32–68 and y 0–48, so it is centred horizontally.
        // Rotating by multiples of 72 degrees around the canvas centre spreads five petals evenly
        // over 360.
        Box(Modifier.padding(top = 80.rpx).size(156.rpx).clip(RoundedCornerShape(44.rpx)).background(sakuraGradient), Alignment.Center) {
            // Five-petal flower logo: white ovals rotated around the center, gold circle in the middle
            Canvas(Modifier.size(100.rpx)) { val u=size.width/100f; repeat(5){ rotate(it*72f){ drawOval(Color.White.copy(.96f), Offset(32*u,0f), Size(36*u,48*u)) } }; drawCircle(gold,13*u) }
        }
        // The version value is passed as a named argument for the copy template to fill in.
        Text(AppCopy.text("copy.account.settings.text.002", "version" to "1.0.1"), Modifier.padding(top=20.rpx), color = textTertiary, fontSize = 20.rsp, letterSpacing = 4.rsp)
        // runCatching swallows any failure from startActivity, such as no app able to handle the
        // view intent, so the tap then silently does nothing instead of crashing.
        Text(AppCopy.text("copy.account.settings.text.005"), Modifier.padding(top=16.rpx).clickable { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"))) } }, color = textTertiary, fontSize = 18.rsp)
        // The weighted spacer takes all leftover height in the column, which pushes every button
        // below it to the bottom of the screen.
        Spacer(Modifier.weight(1f))
        SakuraButton(AppCopy.text("copy.engagement.title"), onEngagement, Modifier.padding(horizontal=32.rpx, vertical=8.rpx).fillMaxWidth().height(88.rpx), cta = false)
        SakuraButton(AppCopy.text("copy.engagement.systemSettings"), onSystemSettings, Modifier.padding(horizontal=32.rpx, vertical=8.rpx).fillMaxWidth().height(88.rpx), cta = false)
        // These three account actions only make sense for a signed-in user, so they are left out
        // entirely otherwise.
        if (isLoggedIn) {
            SakuraButton(AppCopy.text("copy.account.settings.changePassword"), onChangePassword, Modifier.padding(horizontal=32.rpx, vertical=8.rpx).fillMaxWidth().height(88.rpx), cta = false)
            SakuraButton(AppCopy.text("copy.account.settings.changePhone"), onChangePhone, Modifier.padding(horizontal=32.rpx, vertical=8.rpx).fillMaxWidth().height(88.rpx), cta = false)
            SakuraButton(AppCopy.text("copy.account.settings.cancelAccount"), onCancelAccount, Modifier.padding(horizontal=32.rpx, vertical=8.rpx).fillMaxWidth().height(88.rpx), cta = false)
        }
        // While a check is running, the label switches and taps are ignored, so repeated taps
        // cannot start overlapping checks.
        SakuraButton(AppCopy.text(if (isCheckingUpdate) "copy.update.checking" else "copy.update.check"), { if (!isCheckingUpdate) onCheckUpdate() }, Modifier.padding(horizontal=32.rpx).fillMaxWidth().height(88.rpx), cta = false)
        // One slot serves both states: it logs out when signed in and logs in otherwise, and it
        // keeps the default call-to-action style.
        SakuraButton(if (isLoggedIn) AppCopy.text("copy.account.settings.text.004") else AppCopy.text("copy.account.settings.text.003"), if (isLoggedIn) onLogout else onLogin, Modifier.padding(horizontal=32.rpx, vertical=50.rpx).fillMaxWidth().height(88.rpx))
    }
}
