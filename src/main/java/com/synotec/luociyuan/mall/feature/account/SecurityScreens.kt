/*
 * Renders three account security screens: changing the password, changing the phone number and
 * cancelling the account. Each screen collects its view model's state with
 * collectAsStateWithLifecycle, draws it through the shared private rows, and sends every text edit
 * and button press back to a view model method. The password and phone screens watch a `succeeded`
 * flag and call their `onChanged` callback once it turns true. The cancel screen keeps a few flags
 * of its own in `remember`: the contact dialog, agreement expansion and agreement load failure.
 * Its optional agreement block reports load failures upward so the submit button can be disabled.
 * All visible text is looked up through AppCopy keys.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraPageGradient
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.PageBackground
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.TextButton
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.viewinterop.AndroidView
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.synotec.luociyuan.mall.ui.theme.DeepSakura

/**
 * Looks up copy for a key with no placeholder replacements. Strings that need values, such as the
 * countdown seconds or a count, call AppCopy.text with pairs directly instead.
 */
internal fun securityLabel(key: String): String = AppCopy.text(key)

// Labelled single-line input row; the hint is drawn while the value is empty.
@Composable
private fun SecurityTextRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.rpx),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 150 label width makes the input fields of stacked rows start at the same
        // horizontal position, so the rows line up inside a shared rounded section.
        Text(
            label,
            color = TextSecondary,
            fontSize = 26.rsp,
            modifier = Modifier.width(150.rpx)
        )
        // weight(1f) gives the field all the width left after the label. When `enabled` is false
        // the field ignores input while still showing the current value.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            textStyle = TextStyle(color = TextPrimary, fontSize = 26.rsp),
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box {
                    if (value.isEmpty()) {
                        Text(hint, color = TextTertiary, fontSize = 26.rsp)
                    }
                    // inner() is drawn after the hint inside the Box, so the typed text and cursor
                    // sit on top of the hint. The hint disappears as soon as `value` becomes
                    // non-empty.
                    inner()
                }
            }
        )
    }
}

/**
 * A password input row with an eye button at the end. Whether the text is masked is controlled
 * entirely by `passwordVisible` from the caller. The button only calls `onVisibilityClick`, and
 * the caller decides which state to flip. Both the field and the button are disabled together
 * through `enabled`.
 */
@Composable
private fun SecurityPasswordRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    passwordVisible: Boolean,
    onVisibilityClick: () -> Unit,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(getRpx(104)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, color = textSecondary, fontSize = getRsp(26), modifier = Modifier.width(getRpx(150)))
        // The Password keyboard type with autocorrect off keeps the keyboard from suggesting or
        // learning the typed password. PasswordVisualTransformation masks only the displayed
        // characters; `value` and `onValueChange` still carry the plain text.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            enabled = enabled,
            singleLine = true,
            textStyle = TextStyle(color = textPrimary, fontSize = getRsp(26)),
            keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            decorationBox = { inner ->
                // Hint is drawn behind the field while it is empty
                Box {
                    if (value.isEmpty()) Text(hint, color = textTertiary, fontSize = getRsp(26))
                    inner()
                }
            },
        )
        // The icon shows the action the button will take. While the text is visible it shows
        // VisibilityOff (tap to hide); while masked it shows Visibility (tap to reveal).
        IconButton(onClick = onVisibilityClick, enabled = enabled) {
            Icon(
                imageVector = if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                contentDescription = null,
                tint = textTertiary,
            )
        }
    }
}

// Label, numeric code field and a pill button that sends the code or shows the resend countdown.
@Composable
private fun CodeSendRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    seconds: Int,
    sending: Boolean,
    onSendClick: () -> Unit,
    enabled: Boolean = true,
) {
    Row(Modifier.fillMaxWidth().height(getRpx(104)), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = textSecondary, fontSize = getRsp(26), modifier = Modifier.width(getRpx(150)))
        // NumberPassword brings up a digit keypad. Unlike the password row, no visual
        // transformation is applied, so the code is shown as typed.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            textStyle = TextStyle(color = textPrimary, fontSize = getRsp(26)),
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box {
                    if (value.isEmpty()) {
                        // The placeholder key is fixed here rather than passed in, so every code
                        // row shows the same hint whatever `label` is.
                        Text(securityLabel("copy.account.security.changePassword.smsCodePlaceholder"), color = textTertiary, fontSize = getRsp(26))
                    }
                    inner()
                }
            },
        )
        // Sending is allowed only when the row is enabled, no request is in flight and the
        // countdown is exactly zero. For example, seconds = 42 gives canSend = false. A negative
        // `seconds` also gives false, but then falls to the plain send text in the `when` below.
        val canSend = enabled && !sending && seconds == 0
        Box(
            Modifier
                .clip(CircleShape)
                .border(getRpx(1), sakuraPink.copy(alpha = if (canSend) 1f else 0.35f), CircleShape)
                .clickable(enabled = canSend, onClick = onSendClick)
                .padding(horizontal = getRpx(18), vertical = getRpx(10)),
        ) {
            // Order matters here: `sending` wins over the countdown. With sending = true and
            // seconds = 30 the label is the sending text, not the resend text. With sending =
            // false and seconds = 30 the resend copy gets "seconds" replaced by "30".
            Text(
                text = when {
                    sending -> securityLabel("copy.account.login.text.008")
                    seconds > 0 -> AppCopy.text("copy.account.security.changePassword.resend", "seconds" to seconds.toString())
                    else -> securityLabel("copy.account.security.changePassword.sendCode")
                },
                color = if (canSend) sakuraPink else textTertiary,
                fontSize = getRsp(22),
                maxLines = 1,
            )
        }
    }
}

/**
 * A null message draws nothing at all. A non-null message, even an empty one, still adds a Text
 * with 18 of top padding.
 */
@Composable
private fun ErrorText(message: String?) {
    message?.let { Text(it, color = crimson, fontSize = getRsp(22), modifier = Modifier.padding(top = getRpx(18))) }
}

/**
 * The password change form. Tab 0 (`channel` 0) asks for the old password; any other channel asks
 * for an SMS code. Both channels also need the new password and its confirmation. Every field and
 * the submit button are disabled while `isSubmitting` is true, and `onChanged` runs once the view
 * model reports `succeeded`.
 */
@Composable
fun ChangePasswordScreen(
    viewModel: ChangePasswordViewModel,
    onBack: () -> Unit,
    onChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below the started state.
    // Changes made in the view model meanwhile show up when collection resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Leave the screen once the password change has succeeded.
    LaunchedEffect(state.succeeded) { if (state.succeeded) onChanged() }
    // imePadding shrinks the column by the keyboard height, so the scrollable form below can still
    // bring the focused field into view.
    Column(modifier = modifier.fillMaxSize().background(SakuraPageGradient).imePadding()) {
        SakuraHeader(securityLabel("copy.account.security.changePassword.title"), onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(32.rpx)) {
            SakuraCard(Modifier.fillMaxWidth()) {
                Column(Modifier.fillMaxWidth().padding(32.rpx)) {
                    // The tab position is passed straight to setChannel. Index 0 is the
                    // old-password channel and index 1 the SMS-code channel, matching the
                    // `state.channel == 0` check below.
                    SakuraTabs(
                        listOf(
                            securityLabel("copy.account.security.changePassword.channelOld"),
                            securityLabel("copy.account.security.changePassword.channelCode"),
                        ),
                        state.channel,
                        viewModel::setChannel,
                    )
                    Column(
                        Modifier.padding(top = 16.rpx).fillMaxWidth()
                            .clip(RoundedCornerShape(24.rpx))
                            .background(PageBackground)
                            .padding(horizontal = 24.rpx),
                    ) {
                        // Only one credential row is in the composition at a time. Switching tabs
                        // removes the other row from the UI, but its value stays in the view model
                        // state.
                        if (state.channel == 0) {
                            // The old password is always masked. There is no visibility toggle for
                            // it, so onVisibilityClick is a no-op.
                            SecurityPasswordRow(
                                label = securityLabel("copy.account.security.changePassword.oldPassword"),
                                value = state.oldPassword,
                                onValueChange = viewModel::setOldPassword,
                                hint = securityLabel("copy.account.security.changePassword.oldPasswordPlaceholder"),
                                passwordVisible = false,
                                onVisibilityClick = {},
                                enabled = !state.isSubmitting,
                            )
                        } else {
                            CodeSendRow(
                                label = securityLabel("copy.account.security.changePassword.smsCode"),
                                value = state.smsCode,
                                onValueChange = viewModel::setSmsCode,
                                seconds = state.countdown,
                                sending = state.isSendingCode,
                                onSendClick = viewModel::sendCode,
                                enabled = !state.isSubmitting,
                            )
                        }
                        HorizontalDivider(thickness = 1.rpx, color = OutlinePink)
                        // The new password row uses the shared `newPasswordVisible` flag and
                        // toggle, so its eye button reveals or hides both this field and the
                        // confirmation field.
                        SecurityPasswordRow(
                            label = securityLabel("copy.account.login.password.new"),
                            value = state.newPassword,
                            onValueChange = viewModel::setNewPassword,
                            hint = securityLabel("copy.account.login.password.placeholder"),
                            passwordVisible = state.newPasswordVisible,
                            onVisibilityClick = viewModel::toggleNewPasswordVisibility,
                            enabled = !state.isSubmitting,
                        )
                        HorizontalDivider(thickness = 1.rpx, color = OutlinePink)
                        // This row shares the same visibility flag and toggle as the row above, so
                        // tapping either eye button flips both fields together.
                        SecurityPasswordRow(
                            label = securityLabel("copy.account.login.password.confirm"),
                            value = state.confirmPassword,
                            onValueChange = viewModel::setConfirmPassword,
                            hint = securityLabel("copy.account.login.password.confirmPlaceholder"),
                            passwordVisible = state.newPasswordVisible,
                            onVisibilityClick = viewModel::toggleNewPasswordVisibility,
                            enabled = !state.isSubmitting,
                        )
                    }
                    Text(
                        securityLabel("copy.account.login.password.rule"),
                        Modifier.padding(top = 16.rpx),
                        color = TextTertiary,
                        fontSize = 22.rsp,
                    )
                    // The label switches to the submitting copy while a request runs, and the
                    // disabled button stops a second submit. Field checks are left to
                    // viewModel.submit; the screen does not validate before calling it.
                    SakuraButton(
                        text = securityLabel(
                            if (state.isSubmitting) "copy.account.security.changePassword.submitting"
                            else "copy.account.security.changePassword.submit"
                        ),
                        onClick = viewModel::submit,
                        modifier = Modifier.padding(top = 32.rpx).fillMaxWidth().height(88.rpx),
                        enabled = !state.isSubmitting,
                    )
                    // The error is drawn inside the card under the button. Its presence is driven
                    // only by `state.message`.
                    ErrorText(state.message)
                }
            }
        }
    }
}

/**
 * The account cancellation flow. While the precheck loads, only a spinner is shown. If a
 * cancellation is already pending, the pending view takes over. Otherwise the precheck result
 * lists the user's assets and any blocking reasons. When the precheck passes, it adds the
 * agreement, the SMS code row and the apply button. `onCancelled` is called only from the pending
 * view's contact service action.
 */
@Composable
fun AccountCancelScreen(
    viewModel: AccountCancelViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onCancelled: () -> Unit = {},
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // These three flags live only in the composition, not in the view model, so they reset to
    // false when the screen leaves composition. `agreementBodyFailed` is set only by the agreement
    // block's callback.
    var showContactDialog by remember { mutableStateOf(false) }
    var agreementExpanded by remember { mutableStateOf(false) }
    var agreementBodyFailed by remember { mutableStateOf(false) }
    val context = LocalContext.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
            .imePadding(),
    ) {
        SakuraHeader(securityLabel("copy.account.security.cancel.title"), onBack)

        // The branch order gives `loading` priority over `cancelPending`. A state with both flags
        // true still shows the spinner.
        if (state.loading) {
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = sakuraPink)
                    Text(
                        text = securityLabel("copy.account.security.cancel.precheckLoading"),
                        modifier = Modifier.padding(top = 20.rpx),
                        color = textSecondary,
                        fontSize = 24.rsp,
                    )
                }
            }
        } else if (state.cancelPending) {
            // The arguments map to CancelPendingView's parameters in order: revoke, contact
            // service, and the refresh it runs after a successful revoke.
            CancelPendingView(
                state,
                viewModel::revoke,
                {
                    // onCancelled runs before the dialog flag is set, so the caller is told first
                    // and the contact dialog then opens on the next recomposition.
                    onCancelled()
                    showContactDialog = true
                },
                viewModel::refreshPrecheck,
            )
        } else {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(32.rpx),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // With no precheck result, neither card is drawn, and the column shows only the
                // error text at its end.
                val pre = state.precheck
                if (pre != null) {
                    SakuraCard(modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.fillMaxWidth().padding(32.rpx)) {
                            Text(
                                text = securityLabel("copy.account.security.cancel.assetsTitle"),
                                color = textPrimary,
                                fontSize = 28.rsp,
                            )
                            Column(modifier = Modifier.padding(top = 16.rpx)) {
                                // Each asset line appears only when its amount is above zero. For
                                // example, balance 0, holdingSpotCount 0 and couponUnusedCount 3
                                // yields just the coupon line. A user with no assets gets only the
                                // card title.
                                if (pre.balance > 0) {
                                    AssetLine("copy.account.security.cancel.balance", "amount" to MoneyFormatter.yuan(pre.balance))
                                }
                                if (pre.holdingSpotCount > 0) {
                                    AssetLine("copy.account.security.cancel.holdings", "count" to pre.holdingSpotCount.toString())
                                }
                                if (pre.couponUnusedCount > 0) {
                                    AssetLine("copy.account.security.cancel.coupons", "count" to pre.couponUnusedCount.toString())
                                }
                                if (pre.magicCardUnusedCount > 0) {
                                    AssetLine("copy.account.security.cancel.cards", "count" to pre.magicCardUnusedCount.toString())
                                }
                            }
                            // One line per flag that blocks the cancellation
                            val blockedReasons = buildList {
                                if (pre.blocked.activeOrder) add(AppCopy.text("copy.account.security.cancel.blockedOrders", "count" to pre.activeOrderCount.toString()))
                                // The holding flag is the one case that can add zero, one or two
                                // lines. The spot and presale counts are checked separately, so
                                // blocked.holding with both counts at 0 adds nothing.
                                if (pre.blocked.holding) {
                                    if (pre.holdingSpotCount > 0) add(AppCopy.text("copy.account.security.cancel.holdings", "count" to pre.holdingSpotCount.toString()))
                                    if (pre.holdingPresaleCount > 0) add(AppCopy.text("copy.account.security.cancel.blockedPresale", "count" to pre.holdingPresaleCount.toString()))
                                }
                                if (pre.blocked.exchange) add(AppCopy.text("copy.account.security.cancel.blockedExchange", "count" to pre.exchangeActiveCount.toString()))
                                if (pre.blocked.magicCard) add(AppCopy.text("copy.account.security.cancel.cards", "count" to pre.magicCardUnusedCount.toString()))
                                if (pre.blocked.groupBuy) add(AppCopy.text("copy.account.security.cancel.blockedGroupBuy", "count" to pre.groupBuyActiveCount.toString()))
                                if (pre.blocked.coupon) add(AppCopy.text("copy.account.security.cancel.coupons", "count" to pre.couponUnusedCount.toString()))
                                if (pre.blocked.afterSale) add(AppCopy.text("copy.account.security.cancel.blockedAfterSale", "count" to pre.afterSaleActiveCount.toString()))
                            }
                            // The list is built whether or not the precheck passed, but it is
                            // shown only when `pass` is false. The holdings, cards and coupons
                            // reasons reuse the asset copy keys, so the same line can appear in
                            // both sections.
                            if (!pre.pass) {
                                Text(
                                    text = securityLabel("copy.account.security.cancel.blockedTitle"),
                                    modifier = Modifier.padding(top = 28.rpx),
                                    color = crimson,
                                    fontSize = 26.rsp,
                                )
                                // Each reason gets a middle-dot prefix and its own Text, in the
                                // order the flags were checked above.
                                blockedReasons.forEach { reason ->
                                    Text("\u00b7 $reason", modifier = Modifier.padding(top = 8.rpx), color = textSecondary, fontSize = 24.rsp)
                                }
                                Text(
                                    text = securityLabel("copy.account.security.cancel.blockedHint"),
                                    modifier = Modifier.padding(top = 12.rpx),
                                    color = textTertiary,
                                    fontSize = 22.rsp,
                                )
                            }
                        }
                    }

                    // The agreement and submit card appears only when the precheck passed. A
                    // failing precheck leaves the user with the blocking list and no way to apply
                    // from this screen.
                    if (pre.pass) {
                        SakuraCard(modifier = Modifier.padding(top = 24.rpx).fillMaxWidth()) {
                            Column(modifier = Modifier.fillMaxWidth().padding(32.rpx)) {
                                // A tap anywhere on the row, or on the check itself, toggles
                                // acceptance in the view model. The agreement name below has its
                                // own clickable; since the innermost clickable handles the tap,
                                // tapping the name expands the agreement instead of toggling
                                // acceptance.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { viewModel.toggleAgreement() },
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    SakuraCheck(
                                        checked = state.agreementAccepted,
                                        onClick = viewModel::toggleAgreement,
                                    )
                                    Text(
                                        text = securityLabel("copy.account.security.cancel.agreementPrefix"),
                                        color = textSecondary,
                                        fontSize = 24.rsp,
                                    )
                                    // Expansion is local UI state. Collapsing removes the
                                    // agreement block from composition, but agreementBodyFailed
                                    // keeps whatever value it last reported.
                                    Text(
                                        text = securityLabel("copy.account.security.cancel.agreementName"),
                                        modifier = Modifier.clickable { agreementExpanded = !agreementExpanded },
                                        color = deepSakura,
                                        fontSize = 24.rsp,
                                    )
                                }
                                if (agreementExpanded) {
                                    // The block reports a failed load through onBodyFailed, and
                                    // that failure is what disables submit below.
                                    AccountDeletionAgreementBlock(
                                        onBodyFailed = { failed -> agreementBodyFailed = failed },
                                        modifier = Modifier
                                            .padding(top = 16.rpx)
                                            .fillMaxWidth(),
                                    )
                                }

                                // This code row shares `smsCode`, `countdown` and `isSendingCode`
                                // with the view model. The same countdown that disables the pill
                                // here comes from that state.
                                Column(
                                    modifier = Modifier
                                        .padding(top = 16.rpx)
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(24.rpx))
                                        .background(pageBackground)
                                        .padding(horizontal = 24.rpx),
                                ) {
                                    CodeSendRow(
                                        label = securityLabel("copy.account.security.changePassword.smsCode"),
                                        value = state.smsCode,
                                        onValueChange = viewModel::setSmsCode,
                                        seconds = state.countdown,
                                        sending = state.isSendingCode,
                                        onSendClick = viewModel::sendCode,
                                        enabled = !state.isSubmitting,
                                    )
                                }
                                // Enabled depends only on the submitting flag and the agreement
                                // load result. Any other check belongs to apply.
                                SakuraButton(
                                    text = if (state.isSubmitting) {
                                        // The label follows `isSubmitting`, just as on the
                                        // password screen.
                                        securityLabel("copy.account.security.cancel.submitting")
                                    } else {
                                        securityLabel("copy.account.security.cancel.submit")
                                    },
                                    onClick = viewModel::apply,
                                    enabled = !state.isSubmitting && !agreementBodyFailed,
                                    modifier = Modifier
                                        .padding(top = 32.rpx)
                                        .fillMaxWidth()
                                        .height(88.rpx),
                                )
                            }
                        }
                    }
                }
                // This error sits outside the precheck check, so a failed precheck with a null
                // result still shows its message.
                ErrorText(state.errorMessage)
            }
        }
    }

    // The dialog is declared after the Column, so it overlays whichever branch is showing. Both
    // confirm and dismiss only clear the local flag.
    if (showContactDialog) {
        SakuraConfirmDialog(
            title = securityLabel("copy.account.security.cancel.contactService"),
            confirmText = AppCopy.text("copy.common.ui.close"),
            onConfirm = { showContactDialog = false },
            onDismiss = { showContactDialog = false },
        ) {
        }
    }
}

/**
 * Shows the account deletion agreement. When the URL is blank it shows placeholder copy and
 * returns before creating any state. Otherwise it hosts a web view with a loading spinner, an
 * error overlay and a retry. It reports every change of its error flag through `onBodyFailed`,
 * starting with false on first composition.
 */
@Composable
private fun AccountDeletionAgreementBlock(
    modifier: Modifier = Modifier,
    onBodyFailed: (Boolean) -> Unit = {},
) {
    val url = ""
    // A blank agreement URL shows the placeholder text instead of the web view.
    if (url.isBlank()) {
        Text(
            text = securityLabel("copy.account.security.cancel.agreementPlaceholder"),
            fontSize = 24.rsp,
            color = TextTertiary,
            modifier = modifier.padding(vertical = 24.rpx),
        )
        return
    }

    // `webLoading` starts true so the spinner shows before the page reports its first start.
    // `retryCount` exists only to key the web view so it can be rebuilt.
    var webLoading by remember { mutableStateOf(true) }
    var webError by remember { mutableStateOf(false) }
    var retryCount by remember { mutableIntStateOf(0) }
    // This runs with false on first composition and again each time `webError` flips. A retry
    // therefore tells the caller `false`, which re-enables the submit button there.
    LaunchedEffect(webError) {
        onBodyFailed(webError)
    }

    // heightIn keeps the box at least 240 tall. This leaves room for the spinner and error overlay
    // even before the web view has laid out.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(24.rpx))
            .background(PageBackground)
            .heightIn(min = 240.rpx),
        contentAlignment = Alignment.Center,
    ) {
        // A new retry count recreates the web view.
        key(retryCount) {
            // The callbacks write the local flags. An error also forces `webLoading` to false, so
            // the spinner and the error overlay are not shown together.
            AccountDeletionAgreementWebView(
                url = url,
                onLoadingChange = {
                    webLoading = it
                },
                onError = {
                    webLoading = false
                    webError = true
                },
            )
        }
        // Later children of a Box draw on top. The spinner and the error column therefore cover
        // the centre of the web view rather than replacing it.
        if (webLoading) {
            CircularProgressIndicator(color = SakuraPink)
        }
        if (webError) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = AppCopy.text("copy.web.loadFailed"),
                    fontSize = 24.rsp,
                    color = TextSecondary,
                )
                // The retry clears the error, shows the spinner again, then bumps `retryCount`.
                // The key above then discards the old WebView and builds a fresh one that loads
                // the URL again.
                TextButton(
                    onClick = {
                        webError = false
                        webLoading = true
                        retryCount += 1
                    },
                ) {
                }
            }
        }
    }
}

/**
 * Wraps a platform WebView with JavaScript and DOM storage turned on, and forwards its page start,
 * finish and error callbacks to Compose. The view is built once per composition entry. Rebuilding
 * it is left to the caller's key.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun AccountDeletionAgreementWebView(
    url: String,
    onLoadingChange: (Boolean) -> Unit,
    onError: () -> Unit,
) {
    // The WebViewClient is created only once, inside the factory. Reading these holders through
    // `.value` at callback time lets it call the latest lambdas passed on later recompositions,
    // without recreating the view.
    val currentLoadingChange = rememberUpdatedState(onLoadingChange)
    val currentOnError = rememberUpdatedState(onError)
    // AndroidView runs the factory when the view is first created. The remembered factory lambda
    // captures the URL and the two holders, and the height is fixed at 560 regardless of page
    // content.
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .height(560.rpx),
        factory = remember(url, currentLoadingChange, currentOnError) {
            { context: Context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Together with the wide viewport setting below, the page is laid out at its
                    // declared viewport width and then zoomed out to fit the view's width.
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    isVerticalScrollBarEnabled = true
                    isHorizontalScrollBarEnabled = false
                    // The client is set before loadUrl is called below, so the first load already
                    // reports onPageStarted and onPageFinished.
                    webViewClient = object : WebViewClient() {
                        // The start and finish callbacks drive the spinner. A page that redirects
                        // can fire start again, which turns the spinner back on until its own
                        // finish.
                        override fun onPageStarted(view: WebView?, loadedUrl: String?, favicon: Bitmap?) {
                            currentLoadingChange.value(true)
                        }

                        override fun onPageFinished(view: WebView?, loadedUrl: String?) {
                            currentLoadingChange.value(false)
                        }

                        // This legacy overload is the only error hook here. Errors delivered
                        // through it call onError, which marks the block failed and reports true
                        // to the caller through the LaunchedEffect.
                        @Deprecated("Deprecated in Java")
                        override fun onReceivedError(
                            view: WebView?,
                            errorCode: Int,
                            description: String?,
                            failingUrl: String?,
                        ) {
                            currentOnError.value()
                        }
                    }
                    // The load starts while the view is being built, before it is attached to the
                    // layout.
                    loadUrl(url)
                }
            }
        },
    )
}

/**
 * One asset line. The vararg pairs are spread into AppCopy.text, so each key/value pair replaces
 * the matching placeholder in the copy.
 */
@Composable
private fun AssetLine(label: String, vararg replacements: Pair<String, String>) {
    Text(
        text = AppCopy.text(label, *replacements),
        color = TextSecondary,
        fontSize = 24.rsp,
        modifier = Modifier.padding(top = 8.rpx)
    )
}

/**
 * The pending cancellation panel. It needs the ColumnScope receiver so its content column can take
 * weight(1f) inside the screen's column. Before a revoke it shows the effective date and a revoke
 * button. After `revoked` becomes true it shows the done text and asks for a fresh precheck. The
 * contact service button stays at the bottom in both cases.
 */
@Composable
private fun ColumnScope.CancelPendingView(
    state: AccountCancelUiState,
    onRevoke: () -> Unit,
    onContactService: () -> Unit,
    onRevokedRefresh: () -> Unit
) {
    // weight(1f) fills the space below the header, and the scroll state keeps the card and button
    // reachable on short screens.
    Column(
        Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(32.rpx)
    ) {
        SakuraCard(Modifier.fillMaxWidth()) {
            Column(
                Modifier.fillMaxWidth().padding(32.rpx),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The revoked and pending texts are exclusive. The revoke button exists only in
                // the pending branch, so it cannot be pressed again once the state reports a
                // revoke.
                if (state.revoked) {
                    Text(securityLabel("copy.account.security.cancel.revokeDone"), color = DeepSakura, fontSize = 30.rsp)
                    // A Unit key runs the refresh once each time this branch enters composition,
                    // not on every recomposition. Here the refresh is the screen's
                    // refreshPrecheck, which can move the screen out of the pending branch.
                    LaunchedEffect(Unit) { onRevokedRefresh() }
                } else {
                    Text(securityLabel("copy.account.security.cancel.pendingTitle"), color = TextPrimary, fontSize = 30.rsp)
                    // `effectiveAt` is passed as the "date" replacement exactly as it arrives in
                    // the state, with no formatting here.
                    Text(
                        AppCopy.text("copy.account.security.cancel.pendingDesc", "date" to state.effectiveAt),
                        color = TextSecondary,
                        fontSize = 24.rsp,
                        modifier = Modifier.padding(top = 16.rpx)
                    )
                    // Disabled while `isSubmitting`, so a second revoke cannot start while one is
                    // running.
                    SakuraButton(
                        text = securityLabel("copy.account.security.cancel.revoke"),
                        onClick = onRevoke,
                        modifier = Modifier.padding(top = 32.rpx).fillMaxWidth().height(88.rpx),
                        enabled = !state.isSubmitting
                    )
                }
                // Sits below both branches, so a revoke or refresh error shows under either text.
                ErrorText(state.errorMessage)
            }
        }
        // The trailing positional arguments go to SakuraButton's parameters after `modifier`, in
        // its declared order.
        SakuraButton(
            text = securityLabel("copy.account.security.cancel.contactService"),
            onClick = onContactService,
            modifier = Modifier.padding(top = 24.rpx).fillMaxWidth().height(88.rpx),
            true,
            false
        )
    }
}

/** 注销协议 WebView factory body：创建并加载 WebView。 */
private fun createAgreementWebView(
    url: String,
    loadingChanged: State<(Boolean) -> Unit>,
    failure: State<() -> Unit>,
    context: Context
): WebView =
    WebView(context).apply {
        // The same JavaScript and DOM storage settings as the composable web view. File and
        // content access are also switched off, so the view does not load file: or content: URLs.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        // The client is set before loadUrl so that onPageStarted/onPageFinished also fire for this first load.
        webViewClient = AccountDeletionAgreementWebViewClient(loadingChanged, failure)
        loadUrl(url)
    }

/**
 * Plain readers of a State's current value. When called during composition, the read is still
 * recorded, so the caller recomposes when the value changes.
 */
private fun changePasswordStateValue(state: State<ChangePasswordUiState>): ChangePasswordUiState = state.value

private fun changePhoneStateValue(state: State<ChangePhoneUiState>): ChangePhoneUiState = state.value

private fun accountCancelStateValue(state: State<AccountCancelUiState>): AccountCancelUiState = state.value

/**
 * Writes through `intValue`, which avoids boxing the Int and notifies any reader of the state.
 */
private fun setContentHeightValue(state: MutableIntState, height: Int) {
    state.intValue = height
}

/** 读取 onContentHeightChanged 的当前值。 */
private fun contentHeightChangedValue(state: State<(Int) -> Unit>): (Int) -> Unit = state.value

/** 读取 onLoadFinished 的当前值。 */
private fun loadFinishedValue(state: State<() -> Unit>): () -> Unit = state.value

/**
 * The two-step phone number change. Step 1 verifies the current identity by SMS code (method 0) or
 * by password. Any other step value shows the new number and its code. The screen never changes
 * the step itself; the view model does, after verifyIdentity. `onChanged` runs once `succeeded` is
 * true.
 */
@Composable
fun ChangePhoneScreen(
    viewModel: ChangePhoneViewModel,
    onBack: () -> Unit,
    onChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on `succeeded`, so this runs on first composition and on each change. onChanged is
    // called only while the flag is true.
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
                    // The heading picks its copy from the same step check as the body below, so a
                    // step other than 1 shows the step-2 heading.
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
                    // Tabs, credential rows and the next button exist only in step 1. Leaving this
                    // branch drops them from composition, while their values stay in the view
                    // model.
                    if (state.step == 1) {
                        SakuraTabs(
                            labels = listOf(
                                securityLabel("copy.account.security.changePhone.verifyByCode"),
                                securityLabel("copy.account.security.changePhone.verifyByPassword"),
                            ),
                            selectedIndex = state.verifyMethod,
                            onSelect = viewModel::setVerifyMethod,
                        )
                        Column(
                            modifier = Modifier
                                .padding(top = getRpx(16))
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(getRpx(24)))
                                .background(PageBackground)
                                .padding(horizontal = getRpx(24)),
                        ) {
                            // Tab index 0 is the SMS code method and any other index is the
                            // password, matching the order of the tab labels above.
                            if (state.verifyMethod == 0) {
                                // Positional arguments follow CodeSendRow's order: label, value,
                                // edit callback, countdown, sending flag, send action, enabled.
                                CodeSendRow(
                                    securityLabel("copy.account.security.changePassword.smsCode"),
                                    state.oldSmsCode,
                                    viewModel::setOldSmsCode,
                                    state.countdown,
                                    state.isSendingCode,
                                    viewModel::sendOldCode,
                                    !state.isSubmitting,
                                )
                            } else {
                                SecurityPasswordRow(
                                    securityLabel("copy.account.login.password.label"),
                                    state.password,
                                    viewModel::setPassword,
                                    securityLabel("copy.account.login.password.placeholder"),
                                    state.passwordVisible,
                                    viewModel::togglePasswordVisibility,
                                    !state.isSubmitting,
                                )
                            }
                        }
                        // Unlike the confirm button, this label does not change while submitting;
                        // only the disabled state signals that a request is running.
                        SakuraButton(
                            text = securityLabel("copy.account.security.changePhone.next"),
                            onClick = viewModel::verifyIdentity,
                            enabled = !state.isSubmitting,
                            modifier = Modifier
                                .padding(top = getRpx(32))
                                .fillMaxWidth()
                                .height(getRpx(88)),
                        )
                    } else {
                        // The new phone and its code share one rounded section, separated by a
                        // divider like the password screen's rows.
                        Column(
                            modifier = Modifier
                                .padding(top = getRpx(16))
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(getRpx(24)))
                                .background(PageBackground)
                                .padding(horizontal = getRpx(24)),
                        ) {
                            // KeyboardType.Phone brings up a phone keypad. The text is passed to
                            // setNewPhone as typed.
                            SecurityTextRow(
                                securityLabel("copy.account.security.changePhone.newPhone"),
                                state.newPhone,
                                viewModel::setNewPhone,
                                securityLabel("copy.account.security.changePhone.newPhonePlaceholder"),
                                KeyboardType.Phone,
                                !state.isSubmitting,
                            )
                            HorizontalDivider(thickness = getRpx(1), color = OutlinePink)
                            // Uses the same `countdown` and `isSendingCode` fields as the step-1
                            // code row. The resend state shown here is whatever the view model
                            // holds in those shared fields.
                            CodeSendRow(
                                securityLabel("copy.account.security.changePassword.smsCode"),
                                state.newSmsCode,
                                viewModel::setNewSmsCode,
                                state.countdown,
                                state.isSendingCode,
                                viewModel::sendNewCode,
                                !state.isSubmitting,
                            )
                        }
                        // confirmChange is the final action, and its label switches to the
                        // submitting copy while the request runs.
                        SakuraButton(
                            text = securityLabel(
                                if (state.isSubmitting) {
                                    "copy.account.security.changePassword.submitting"
                                } else {
                                    "copy.account.security.changePassword.submit"
                                },
                            ),
                            onClick = viewModel::confirmChange,
                            enabled = !state.isSubmitting,
                            modifier = Modifier
                                .padding(top = getRpx(32))
                                .fillMaxWidth()
                                .height(getRpx(88)),
                        )
                    }
                    // Drawn after either step's content, so a verify or confirm error appears
                    // under the active button.
                    ErrorText(state.errorMessage)
                }
            }
        }
    }
}
