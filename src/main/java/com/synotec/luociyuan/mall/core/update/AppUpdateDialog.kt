/*
 * Draws the in-app update dialog from two flows: the update controller's state and the payment
 * launcher's active count. Which text, progress bar and buttons appear depends on the visible,
 * downloading, ready, checking and message fields of that state. Button taps call back into the
 * controller through dismiss, update with the current activity, or checkVersion(manual = true). A
 * mandatory policy or a running download disables back-press dismissal and removes the later and
 * close buttons.
 */
package com.synotec.luociyuan.mall.core.update

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.payment.NativePaymentLauncher
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraDialogActions
import com.synotec.luociyuan.mall.ui.components.SakuraDialogFrame
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * App 更新弹窗。
 *
 * 根据 [controller] 的 state 渲染更新信息、下载进度或提示消息；强制更新时不可关闭。
 * 存在进行中的 NativePaymentLauncher 支付时不显示。
 *
 * @param controller 更新控制器。
 */
@Composable
fun AppUpdateDialog(controller: AppUpdateController) {
    // The dialog recomposes on each new state, and collection pauses while the lifecycle is below
    // STARTED.
    val state by controller.state.collectAsStateWithLifecycle()
    val activePayment by NativePaymentLauncher.active.collectAsStateWithLifecycle()
    // Any count above zero hides the dialog without touching controller state, so it reappears
    // unchanged once the count returns to zero.
    if (activePayment > 0) return
    // May be null, in which case the update buttons are disabled and their clicks do nothing.
    val activity = LocalActivity.current
    val policy = state.policy
    // A message alone is enough to show the dialog, for example after a manual check with visible
    // false, which renders only the message and a close button.
    if (!state.visible && state.message == null) return

    // A null policy is never mandatory, so a message-only dialog can always be closed.
    val mandatory = policy != null && policy.mandatory(11L)
    // Back press closes the dialog only when it is neither mandatory nor downloading.
    SakuraDialogFrame(
        onDismiss = controller::dismiss,
        dismissOnBackPress = !mandatory && !state.downloading,
    ) {
        // A null or blank policy title falls back to the copy text.
        Text(
            text = policy?.title?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.update.title"),
            modifier = Modifier.fillMaxWidth(),
            color = textPrimary,
            fontSize = 30.rsp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // weight(1f, fill = false) lets this column shrink and scroll, so long release notes
        // cannot push the buttons out of the frame.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .padding(top = 22.rpx),
            verticalArrangement = Arrangement.spacedBy(16.rpx),
        ) {
            // Version, notes and progress need both visible and a policy; the message below is
            // shown either way.
            if (state.visible && policy != null) {
                Text(
                    text = "v${policy.latestVersion.orEmpty()}",
                    color = sakuraPink,
                    fontSize = 26.rsp,
                )
                if (mandatory) {
                    Text(
                        text = AppCopy.text("copy.update.required"),
                        color = textSecondary,
                        fontSize = 24.rsp,
                    )
                }
                policy.releaseNotes?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        color = textSecondary,
                        fontSize = 24.rsp,
                        lineHeight = 38.rsp,
                    )
                }
                // Progress is read as a fraction from 0 to 1 for the bar.
                if (state.downloading) {
                    LinearProgressIndicator(
                        progress = { state.progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = sakuraPink,
                    )
                    // The percentage is truncated, not rounded: a progress of 0.375 shows 37.
                    Text(
                        text = AppCopy.text("copy.update.progress", "value" to (state.progress * 100).toInt().toString()),
                        color = textTertiary,
                        fontSize = 22.rsp,
                    )
                }
            }
            state.message?.let {
                Text(
                    text = it,
                    color = textSecondary,
                    fontSize = 24.rsp,
                    lineHeight = 38.rsp,
                )
            }
        }
        if (state.visible && policy != null) {
            // Only the label changes with ready; both labels call the same controller.update.
            val action = if (state.ready) "copy.update.install" else "copy.update.update"
            // Buttons stay shown but disabled while downloading or without an activity.
            val enabled = !state.downloading && activity != null
            // A mandatory update or a running download gets a single button with no later option.
            if (mandatory || state.downloading) {
                SakuraButton(
                    text = AppCopy.text(action),
                    onClick = { activity?.let(controller::update) },
                    modifier = Modifier
                        .padding(top = 26.rpx)
                        .fillMaxWidth()
                        .height(76.rpx),
                    enabled = enabled,
                    false,
                )
            } else {
                // The later action calls dismiss, the same path as the dialog's own onDismiss.
                SakuraDialogActions(
                    AppCopy.text("copy.update.later"),
                    AppCopy.text(action),
                    controller::dismiss,
                    { activity?.let(controller::update) },
                    enabled,
                )
            }
            // This text starts a manual check, and it is not clickable while a check is already
            // running.
            Text(
                text = AppCopy.text(if (state.checking) "copy.update.checking" else "copy.update.recheck"),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !state.checking) { controller.checkVersion(manual = true) }
                    .padding(top = 20.rpx),
                color = sakuraPink,
                fontSize = 24.rsp,
                textAlign = TextAlign.Center,
            )
        } else if (!mandatory && !state.downloading) {
            // Reached only when there is no visible policy, so this close button serves the
            // message-only case.
            SakuraButton(
                text = AppCopy.text("copy.update.close"),
                onClick = controller::dismiss,
                modifier = Modifier
                    .padding(top = 26.rpx)
                    .fillMaxWidth()
                    .height(76.rpx),
            )
        }
    }
}
