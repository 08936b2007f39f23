package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraPageGradient
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.PageBackground
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@Composable
fun ChangePasswordScreen(
    viewModel: ChangePasswordViewModel,
    onBack: () -> Unit,
    onChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Leave the screen once the password change has succeeded.
    LaunchedEffect(state.succeeded) { if (state.succeeded) onChanged() }
    // imePadding sits on the outer column, so when the keyboard opens, the weighted scroll area
    // shrinks instead of the button being hidden under it.
    Column(modifier = modifier.fillMaxSize().background(SakuraPageGradient).imePadding()) {
        SakuraHeader(securityLabel("copy.account.security.changePassword.title"), onBack)
        // weight(1f) gives the scroll area only the height left below the header. verticalScroll
        // needs that bound to scroll at all.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(32.rpx)) {
            SakuraCard(Modifier.fillMaxWidth()) {
                Column(Modifier.fillMaxWidth().padding(32.rpx)) {
                    // The tab order sets the channel index: 0 is the old-password tab and 1 is the
                    // SMS-code tab. The check below relies on this order.
                    SakuraTabs(
                        listOf(
                            securityLabel("copy.account.security.changePassword.channelOld"),
                            securityLabel("copy.account.security.changePassword.channelCode"),
                        ),
                        state.channel,
                        viewModel::onChannelSelected,
                    )
                    Column(
                        Modifier.padding(top = 16.rpx).fillMaxWidth()
                            .clip(RoundedCornerShape(24.rpx))
                            .background(PageBackground)
                            .padding(horizontal = 24.rpx),
                    ) {
                        // Only channel 0 shows the old-password field. Any other index falls
                        // through to the SMS-code row.
                        if (state.channel == 0) {
                            // The old password is always masked. There is no visibility toggle for
                            // it, so onAction is a no-op.
                            SecurityPasswordRow(
                                label = securityLabel("copy.account.security.changePassword.oldPassword"),
                                value = state.oldPassword,
                                onValueChange = viewModel::onOldPasswordChanged,
                                hint = securityLabel("copy.account.security.changePassword.oldPasswordPlaceholder"),
                                visible = false,
                                onAction = {},
                                enabled = !state.isSubmitting,
                            )
                        } else {
                            CodeSendRow(
                                label = securityLabel("copy.account.security.changePassword.smsCode"),
                                value = state.smsCode,
                                onValueChange = viewModel::onSmsCodeChanged,
                                countdown = state.countdown,
                                sending = state.isSendingCode,
                                onSend = viewModel::onSendCode,
                                enabled = !state.isSubmitting,
                            )
                        }
                        HorizontalDivider(thickness = 1.rpx, color = OutlinePink)
                        // Every input is disabled while isSubmitting is true. This keeps the
                        // fields from being edited during a submit.
                        SecurityPasswordRow(
                            label = securityLabel("copy.account.login.password.new"),
                            value = state.newPassword,
                            onValueChange = viewModel::onNewPasswordChanged,
                            hint = securityLabel("copy.account.login.password.placeholder"),
                            visible = state.newPasswordVisible,
                            onAction = viewModel::onToggleNewPasswordVisible,
                            enabled = !state.isSubmitting,
                        )
                        HorizontalDivider(thickness = 1.rpx, color = OutlinePink)
                        // The confirm field shares newPasswordVisible and the same toggle as the
                        // new-password field. Toggling either one shows or hides both together.
                        SecurityPasswordRow(
                            label = securityLabel("copy.account.login.password.confirm"),
                            value = state.confirmPassword,
                            onValueChange = viewModel::onConfirmPasswordChanged,
                            hint = securityLabel("copy.account.login.password.confirmPlaceholder"),
                            visible = state.newPasswordVisible,
                            onAction = viewModel::onToggleNewPasswordVisible,
                            enabled = !state.isSubmitting,
                        )
                    }
                    Text(
                        securityLabel("copy.account.login.password.rule"),
                        Modifier.padding(top = 16.rpx),
                        color = TextTertiary,
                        fontSize = 22.rsp,
                    )
                    // While a submit is running, the button is disabled and shows the submitting
                    // label. This blocks repeat submits until isSubmitting clears.
                    SakuraButton(
                        text = securityLabel(
                            if (state.isSubmitting) "copy.account.security.changePassword.submitting"
                            else "copy.account.security.changePassword.submit"
                        ),
                        onClick = viewModel::onSubmit,
                        modifier = Modifier.padding(top = 32.rpx).fillMaxWidth().height(88.rpx),
                        enabled = !state.isSubmitting,
                    )
                    ErrorText(state.error)
                }
            }
        }
    }
}
