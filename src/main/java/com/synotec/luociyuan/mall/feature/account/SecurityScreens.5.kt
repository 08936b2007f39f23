package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
fun AccountCancelScreen(
    viewModel: AccountCancelViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onCancelled: () -> Unit = {},
) {
    // Collection pauses while the screen is below STARTED, so state changes made in the background
    // show up when it resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    var showContactDialog by remember { mutableStateOf(false) }
    var agreementExpanded by remember { mutableStateOf(false) }
    // Set only by the agreement block's load callback. It keeps its last value after the block is
    // collapsed and leaves composition, so a failed load keeps submit disabled.
    var agreementBodyFailed by remember { mutableStateOf(false) }
    val context = LocalContext.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
            .imePadding(),
    ) {
        SakuraHeader(securityLabel("copy.account.security.cancel.title"), onBack)

        // The precheck spinner takes priority over the pending view. The cancellation form shows
        // only when neither flag is set.
        if (state.loadingPrecheck) {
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
        } else if (state.pending) {
            // The third callback runs onCancelled before opening the contact dialog. The dialog is
            // drawn outside this Column, so it appears over whichever branch is showing.
            CancelPendingView(
                state,
                viewModel::revoke,
                {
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
                // With no precheck result, neither card is drawn and only ErrorText is left in the
                // column.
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
                                // Each asset line appears only for a positive value, so zero
                                // balances and counts are hidden.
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
                                // Every flag except holding adds one line with its count, even
                                // when that count is zero.
                                if (pre.blocked.activeOrder) add(AppCopy.text("copy.account.security.cancel.blockedOrders", "count" to pre.activeOrderCount.toString()))
                                // The holding flag adds zero, one or two lines depending on which
                                // of its counts are positive. If both counts are zero, it adds
                                // nothing.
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
                            // Only pass decides whether the form is shown. The blocked flags only
                            // supply the text. If pass is false and no flag is set, the title and
                            // hint appear with no reasons between them.
                            if (!pre.pass) {
                                Text(
                                    text = securityLabel("copy.account.security.cancel.blockedTitle"),
                                    modifier = Modifier.padding(top = 28.rpx),
                                    color = crimson,
                                    fontSize = 26.rsp,
                                )
                                // Each reason is prefixed with a middle-dot bullet.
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

                    // The agreement, code entry and submit controls exist only when the precheck
                    // passed.
                    if (pre.pass) {
                        SakuraCard(modifier = Modifier.padding(top = 24.rpx).fillMaxWidth()) {
                            Column(modifier = Modifier.fillMaxWidth().padding(32.rpx)) {
                                // Tapping anywhere on the row toggles acceptance, in addition to
                                // the checkbox itself.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { viewModel.toggleAgreement() },
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    SakuraCheck(
                                        checked = state.agreementAccepted,
                                        onCheckedChange = viewModel::toggleAgreement,
                                    )
                                    Text(
                                        text = securityLabel("copy.account.security.cancel.agreementPrefix"),
                                        color = textSecondary,
                                        fontSize = 24.rsp,
                                    )
                                    // This Text has its own clickable, which takes the tap.
                                    // Tapping the agreement name therefore expands or collapses
                                    // the text instead of toggling acceptance.
                                    Text(
                                        text = securityLabel("copy.account.security.cancel.agreementName"),
                                        modifier = Modifier.clickable { agreementExpanded = !agreementExpanded },
                                        color = deepSakura,
                                        fontSize = 24.rsp,
                                    )
                                }
                                if (agreementExpanded) {
                                    // The block reports a failed load through onLoadResult, and
                                    // that failure is what disables submit below.
                                    AccountDeletionAgreementBlock(
                                        onLoadResult = { failed -> agreementBodyFailed = failed },
                                        modifier = Modifier
                                            .padding(top = 16.rpx)
                                            .fillMaxWidth(),
                                    )
                                }

                                Column(
                                    modifier = Modifier
                                        .padding(top = 16.rpx)
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(24.rpx))
                                        .background(pageBackground)
                                        .padding(horizontal = 24.rpx),
                                ) {
                                    // Code entry and sending are locked while a submit is in
                                    // flight.
                                    CodeSendRow(
                                        label = securityLabel("copy.account.security.changePassword.smsCode"),
                                        code = state.smsCode,
                                        onValueChange = viewModel::setSmsCode,
                                        countdown = state.countdown,
                                        sending = state.isSendingCode,
                                        onSend = viewModel::sendCode,
                                        enabled = !state.isSubmitting,
                                    )
                                }
                                // Enabled depends only on the submitting flag and the agreement
                                // load result. Any other check belongs to submitCancel.
                                SakuraButton(
                                    text = if (state.isSubmitting) {
                                        securityLabel("copy.account.security.cancel.submitting")
                                    } else {
                                        securityLabel("copy.account.security.cancel.submit")
                                    },
                                    onClick = viewModel::submitCancel,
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
                // Sits below the cards inside the scrolling column, so errors show whether or not
                // a precheck result exists.
                ErrorText(state.error)
            }
        }
    }

    if (showContactDialog) {
        // Confirm and dismiss both just close the dialog, and it has an empty body.
        SakuraConfirmDialog(
            title = securityLabel("copy.account.security.cancel.contactService"),
            confirmText = AppCopy.text("copy.common.ui.close"),
            onConfirm = { showContactDialog = false },
            onDismiss = { showContactDialog = false },
        ) {
        }
    }
}
