package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

// The checkout route: it collects the checkout state, shows the blocked and
// payment notice dialogs and the payment and coupon sheets, and lays out the
// scaffold with its header, bottom bar and checkout content.
@Composable
fun CheckoutRoute(
    viewModel: CheckoutViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onOrderCompleted: (String, Long) -> Unit,
    onOrderPending: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    var paymentSheetVisible by remember { mutableStateOf(false) }
    var couponsVisible by remember { mutableStateOf(false) }
    // Keyed on the order number, so navigation fires once per new completed order, not on every
    // recomposition; a null number does nothing. The amount is read from the same state.
    LaunchedEffect(state.completedOrderNo) {
        state.completedOrderNo?.let { onOrderCompleted(it, state.completedAmount) }
    }
    // An ANDROID_AUTH block is not shown as a dialog, because the content area shows the
    // capability pane with a login action instead.
    val blocked = state.blocked?.takeIf { it.capability != "ANDROID_AUTH" }
    if (blocked != null) {
        val retainedOrderNo = state.retainedOrderNo
        // With a retained order, confirming also opens that pending order; dismissing only clears
        // the block.
        SakuraConfirmDialog(
            title = blocked.title,
            confirmText = if (retainedOrderNo == null) AppCopy.text("copy.commerce.checkout.text.015") else AppCopy.text("copy.commerce.checkout.text.024"),
            onConfirm = {
                viewModel.dismissBlocked()
                if (retainedOrderNo != null) onOrderPending(retainedOrderNo)
            },
            onDismiss = viewModel::dismissBlocked,
            dismissText = if (retainedOrderNo != null) AppCopy.text("copy.commerce.checkout.text.027") else null,
            body = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { Text(blocked.explanation); Text(blocked.requiredBackendContract, style = MaterialTheme.typography.bodySmall) } }
        )
    }
    val retainedOrderNo = state.retainedOrderNo
    val paymentNotice = state.paymentNotice
    // This notice appears only when an order was retained, since its confirm action opens that
    // order.
    if (retainedOrderNo != null && paymentNotice != null) {
        SakuraConfirmDialog(
            title = AppCopy.text("copy.commerce.checkout.text.031"),
            confirmText = AppCopy.text("copy.commerce.checkout.text.024"),
            onConfirm = {
                viewModel.dismissPaymentNotice()
                onOrderPending(retainedOrderNo)
            },
            onDismiss = viewModel::dismissPaymentNotice,
            dismissText = AppCopy.text("copy.commerce.checkout.text.027"),
            body = { Text(paymentNotice) }
        )
    }
    
    Scaffold(
        modifier = modifier,
        topBar = { CommerceHeader(AppCopy.text("copy.commerce.checkout.title.001"), onBack) },
        bottomBar = {
            if (!state.loading && state.blocked?.capability != "ANDROID_AUTH" && state.error == null && state.snapshot != null) {
                Surface(color = Color.White, shadowElevation = getRpx(18)) {
                    // Once a payment notice or completed order exists, the pay button stays
                    // disabled, so the same checkout cannot be submitted twice.
                    val isProcessing = state.paymentNotice != null || state.completedOrderNo != null
                    SakuraPrimaryBottomBar(
                        quantityText = if (isProcessing) "创建支付订单..." else AppCopy.text("copy.commerce.checkout.button.002", "amount" to state.payableAmount.toString()),
                        onClick = { paymentSheetVisible = true },
                        enabled = !state.submitting && !isProcessing && viewModel.hasSubmitFacts(),
                        loading = state.submitting,
                    )
                }
            }
        },
        content = { padding ->
            when {
                // Branch order matters: loading wins over everything, and the error pane shows
                // only when there is no snapshot, so an error after a refresh keeps the loaded
                // content visible.
                state.loading -> CenterLoading(Modifier.padding(padding))
                state.blocked?.capability == "ANDROID_AUTH" -> CapabilityPane(requireNotNull(state.blocked), Modifier.padding(padding), onLogin)
                state.error != null && state.snapshot == null -> {
                    // state is a delegated property, so smart casts do not apply after the null
                    // check and requireNotNull is needed.
                    val error = requireNotNull(state.error)
                    ErrorContent(error, viewModel::refresh, Modifier.padding(padding))
                }
                state.snapshot != null -> CheckoutContent(state, { couponsVisible = true }, Modifier.padding(padding))
            }
        }
    )
    
    // Each option closes the sheet before submitting with its own payment account identifier.
    if (paymentSheetVisible) {
        // Without a snapshot, the balance counts as zero.
        SakuraPaymentSheet(
            availableBalance = state.snapshot?.balance ?: 0L,
            payableAmount = state.payableAmount,
            onDismiss = { paymentSheetVisible = false },
            onWalletPaySelected = { 
                paymentSheetVisible = false
                viewModel.submit("payment-account:user-wallet") 
            },
            onWechatSelected = { 
                paymentSheetVisible = false
                viewModel.submit("payment-account:wechat-mch")
            },
            onAlipaySelected = { 
                paymentSheetVisible = false
                viewModel.submit("payment-account:alipay")
            }
        )
    }

    if (couponsVisible) {
        // skipPartiallyExpanded makes the sheet open fully in one step.
        val sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val cornerShape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40))
        
        androidx.compose.material3.ModalBottomSheet(
            onDismissRequest = { couponsVisible = false },
            sheetState = sheetState,
            shape = cornerShape,
            containerColor = Color.White
        ) {
            Column(
                modifier = Modifier
                    .padding(getRpx(32)),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = AppCopy.text("copy.commerce.checkout.text.033"),
                    fontSize = getRsp(32),
                    modifier = Modifier.fillMaxWidth().padding(top = getRpx(10), bottom = getRpx(30)),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center
                )
                
                CheckoutCouponPicker(
                    coupons = state.snapshot?.coupons.orEmpty(),
                    selected = state.selectedCoupon,
                    onSelect = viewModel::selectCoupon,
                    modifier = Modifier.height(getRpx(720))
                )
                
                SakuraButton(
                    text = AppCopy.text("copy.commerce.checkout.button.001"),
                    onClick = { couponsVisible = false },
                    modifier = Modifier.padding(top = getRpx(24)).fillMaxWidth().height(getRpx(72))
                )
            }
        }
    }
}
