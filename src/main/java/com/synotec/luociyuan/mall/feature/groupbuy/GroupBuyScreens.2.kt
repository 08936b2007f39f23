package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.SakuraPaymentSheet
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.groupBuyYellow

@Composable
fun GroupBuyDetailScreen(
    viewModel: GroupBuyDetailViewModel,
    onBack: () -> Unit,
    onPaid: (orderNo: String, amount: Long, paymentMethod: String) -> Unit,
    onShare: (GroupBuyActivityDetailDto) -> Unit,
    modifier: Modifier = Modifier,
    isAuthenticated: Boolean = false,
    onLogin: () -> Unit = {},
    payWithWallet: Boolean = false,
) {
    val uiState by viewModel.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the text, so a message equal to the one still set does not show again. showSnackbar
    // suspends until the snackbar is dismissed, so the message stays in state while visible.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbar.showSnackbar(it)
            viewModel.consumeMessage()
        }
    }
    // Consumes the event before calling onPaid, so if onPaid navigates away the event is already
    // cleared and will not fire again when this screen is recomposed or revisited.
    LaunchedEffect(uiState.paidEvent) {
        uiState.paidEvent?.let {
            viewModel.consumePaidEvent()
            onPaid(it.orderNo, it.amount, it.method)
        }
    }
    val detail = uiState.detail
    Scaffold(
        modifier = modifier,
        topBar = {
            SakuraHeader(title = "", onBack = onBack) {
                // onShare needs the loaded dto, so the action is hidden until detail exists.
                if (detail != null) {
                    Text(
                        text = "分享",
                        modifier = Modifier.clickable { onShare(detail) },
                    )
                }
            }
        },
        bottomBar = {
            if (detail != null) {
                // 有待支付订单时显示「继续支付」描边按钮，其下为「立即拼团」实心按钮。
                Column(
                    modifier = Modifier
                        .background(Color.White)
                        .padding(horizontal = 32.rpx, vertical = 20.rpx),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Drawn only while a pending order exists. Alpha drops to 0.4 while
                    // submitting, matching the disabled click.
                    if (uiState.pendingOrderNo != null) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(CircleShape)
                                .border(
                                    1.rpx,
                                    groupBuyYellow.copy(alpha = if (uiState.submitting) 0.4f else 1f),
                                    CircleShape,
                                )
                                .clickable(enabled = !uiState.submitting) {
                                    // Both buttons send signed-out users to login instead of
                                    // starting a purchase.
                                    if (isAuthenticated) viewModel.resumePendingPayment() else onLogin()
                                }
                                .padding(vertical = 18.rpx),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = AppCopy.text("copy.groupbuy.detail.resumePay"),
                                color = groupBuyYellow.copy(alpha = if (uiState.submitting) 0.4f else 1f),
                                fontSize = 24.rsp,
                                maxLines = 1,
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(88.rpx)
                            .clip(CircleShape)
                            .background(groupBuyYellow)
                            .clickable(enabled = !uiState.submitting) {
                                // Disabled while submitting, so a second tap cannot open the SKU
                                // sheet during an order.
                                if (isAuthenticated) viewModel.openSkuSheet() else onLogin()
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = if (uiState.submitting) AppCopy.text("copy.groupbuy.detail.buying") else AppCopy.text("copy.groupbuy.detail.buy"),
                            color = Color.White,
                            fontSize = 30.rsp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { padding ->
        when {
            // The spinner shows only before the first detail arrives; a reload with detail present
            // keeps the content on screen.
            uiState.loading && detail == null -> LoadingPane(Modifier.padding(padding))
            // The error pane reads the same message, so once the snackbar consumes it the pane
            // falls back to the generic network text.
            detail == null -> ErrorPane(
                message = uiState.message ?: AppCopy.text("copy.common.network.fallback.002"),
                onRetry = viewModel::retry,
                modifier = Modifier.padding(padding),
            )
            else -> GroupBuyDetailContent(dto = detail, modifier = Modifier.padding(padding))
        }
    }
    // SKU 选择面板：规格 / 数量 / 优惠券，确认后显示支付弹层。
    if (uiState.showSkuSheet && detail != null) {
        GroupBuySkuSheet(
            state = uiState,
            dto = detail,
            onDismiss = viewModel::dismissSkuSheet,
            onSelectSku = viewModel::selectSku,
            onQuantity = viewModel::setQuantity,
            onConfirm = viewModel::confirmSkuAndShowPayment,
            onCoupon = viewModel::selectCoupon,
        )
    }
    // Not gated on detail, unlike the SKU sheet; it depends only on payment-choice state.
    if (uiState.showPaymentChoice) {
        SakuraPaymentSheet(
            balance = uiState.balance,
            orderAmount = uiState.payableAmount,
            onDismiss = viewModel::dismissPaymentChoice,
            onPayBalance = { viewModel.choosePayment(2) },
            onPayWechat = { viewModel.choosePayment(1, PaymentChannel.WECHAT) },
            onPayAlipay = { viewModel.choosePayment(1, PaymentChannel.ALIPAY) },
            preferBalance = payWithWallet,
        )
    }
}
