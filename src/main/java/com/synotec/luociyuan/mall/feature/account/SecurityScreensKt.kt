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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.PageBackground
import com.synotec.luociyuan.mall.ui.theme.TextPrimary

@Composable
fun ChangePhoneScreen(
    viewModel: ChangePhoneViewModel,
    onBack: () -> Unit,
    onChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on succeeded, so onChanged runs once each time succeeded turns true, not on every
    // recomposition. If the screen re-enters composition while succeeded is still true, the effect
    // starts again and calls onChanged again.
    LaunchedEffect(state.succeeded) {
        if (state.succeeded) {
            onChanged()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
            .imePadding(),
    ) {
        SakuraHeader(title = securityLabel("copy.account.security.changePhone.title"), onBack = onBack)
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(getRpx(32)),
        ) {
            SakuraCard(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(getRpx(32)),
                ) {
                    Text(
                        text = securityLabel(
                            if (state.step == 1) {
                                "copy.account.security.changePhone.step1"
                            } else {
                                "copy.account.security.changePhone.step2"
                            },
                        ),
                        color = TextPrimary,
                        fontSize = getRsp(30),
                    )
                    // Step 1 verifies the current phone. Every other step value falls through to
                    // the new-phone form, so no separate step 2 check exists.
                    if (state.step == 1) {
                        SakuraTabs(
                            tabs = listOf(
                                securityLabel("copy.account.security.changePhone.verifyByCode"),
                                securityLabel("copy.account.security.changePhone.verifyByPassword"),
                            ),
                            selectedIndex = state.verifyMethod,
                            onSelected = viewModel::selectOldVerifyMethod,
                        )
                        Column(
                            modifier = Modifier
                                .padding(top = getRpx(16))
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(getRpx(24)))
                                .background(PageBackground)
                                .padding(horizontal = getRpx(24)),
                        ) {
                            // 0 matches the first tab (verify by code). Any other value shows the
                            // password row, so the checks here and in the tab list must stay in
                            // the same order.
                            if (state.verifyMethod == 0) {
                                CodeSendRow(
                                    securityLabel("copy.account.security.changePassword.smsCode"),
                                    state.oldSmsCode,
                                    viewModel::updateOldSmsCode,
                                    state.countdown,
                                    state.isSendingCode,
                                    viewModel::sendOldSmsCode,
                                    !state.isSubmitting,
                                )
                            } else {
                                SecurityPasswordRow(
                                    securityLabel("copy.account.login.password.label"),
                                    state.password,
                                    viewModel::updatePassword,
                                    securityLabel("copy.account.login.password.placeholder"),
                                    state.passwordVisible,
                                    viewModel::togglePasswordVisible,
                                    !state.isSubmitting,
                                )
                            }
                        }
                        // Enabled only while not submitting, matching the input rows, which also
                        // receive !isSubmitting as their last argument.
                        SakuraButton(
                            text = securityLabel("copy.account.security.changePhone.next"),
                            onClick = viewModel::nextFromOldVerification,
                            enabled = !state.isSubmitting,
                            modifier = Modifier
                                .padding(top = getRpx(32))
                                .fillMaxWidth()
                                .height(getRpx(88)),
                        )
                    } else {
                        Column(
                            modifier = Modifier
                                .padding(top = getRpx(16))
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(getRpx(24)))
                                .background(PageBackground)
                                .padding(horizontal = getRpx(24)),
                        ) {
                            SecurityTextRow(
                                securityLabel("copy.account.security.changePhone.newPhone"),
                                state.newPhone,
                                viewModel::updateNewPhone,
                                securityLabel("copy.account.security.changePhone.newPhonePlaceholder"),
                                KeyboardType.Phone,
                                !state.isSubmitting,
                            )
                            HorizontalDivider(thickness = getRpx(1), color = OutlinePink)
                            // Countdown and isSendingCode are the same state fields the step 1
                            // code row reads. A countdown started on step 1 still shows here after
                            // advancing.
                            CodeSendRow(
                                securityLabel("copy.account.security.changePassword.smsCode"),
                                state.newSmsCode,
                                viewModel::updateNewSmsCode,
                                state.countdown,
                                state.isSendingCode,
                                viewModel::sendNewSmsCode,
                                !state.isSubmitting,
                            )
                        }
                        // Disabled while a submit is in flight, which blocks a second tap from
                        // sending a duplicate change request. The label swaps to the submitting
                        // text for the same period.
                        SakuraButton(
                            text = securityLabel(
                                if (state.isSubmitting) {
                                    "copy.account.security.changePassword.submitting"
                                } else {
                                    "copy.account.security.changePassword.submit"
                                },
                            ),
                            onClick = viewModel::submitPhoneChange,
                            enabled = !state.isSubmitting,
                            modifier = Modifier
                                .padding(top = getRpx(32))
                                .fillMaxWidth()
                                .height(getRpx(88)),
                        )
                    }
                    // Shared by both steps and placed below the button, so an error from either
                    // step appears in the same spot.
                    ErrorText(state.error)
                }
            }
        }
    }
}
