package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutSnapshot
import com.synotec.luociyuan.mall.core.model.commerce.Order
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.AppScaffold
import com.synotec.luociyuan.mall.ui.components.AppScreen
import com.synotec.luociyuan.mall.ui.components.CatLoader
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraDivider
import com.synotec.luociyuan.mall.ui.components.SakuraTopBar
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.cinnamon
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer

@Composable
fun CheckoutRoute(
    sessionState: AuthSessionState,
    cartState: CartUiState,
    onBack: () -> Unit,
    onLogin: (ReturnContext) -> Unit,
    onOrderPaid: (Order) -> Unit,
    viewModel: CheckoutViewModel = viewModel(factory = CheckoutViewModel.factory())
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Opens the payment-method dialog, which is only requested when the balance is insufficient.
    var showPasswordDialog by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }

    var showWechatPendingDialog by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    var showAlipayPendingDialog by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }

    // Keyed on the paid order and the error key, so a repeated identical error does not reopen a
    // dialog. A paid order takes precedence over any error.
    androidx.compose.runtime.LaunchedEffect(uiState.paidOrder, uiState.errorKey) {
        if (uiState.paidOrder != null) onOrderPaid(uiState.paidOrder!!)
        else if (uiState.errorKey == CheckoutPaymentErrorKey.WechatPaymentUnavailable) showWechatPendingDialog = true
        else if (uiState.errorKey == CheckoutPaymentErrorKey.AlipayPaymentUnavailable) showAlipayPendingDialog = true
    }
    // Collection lasts only while the user is authenticated. When the flag turns false the effect
    // is cancelled, which stops the address stream.
    androidx.compose.runtime.LaunchedEffect(sessionState.isAuthenticated) {
        if (sessionState.isAuthenticated) viewModel.addressCheckoutUseCase.observeAddresses().collect { viewModel.onEvent(CheckoutEvent.AddressesChanged(it)) }
    }
    // Keyed on whether a snapshot exists rather than on the snapshot itself, so it runs when the
    // first snapshot arrives, not on every later change. It is skipped while the error asks for a
    // new address.
    androidx.compose.runtime.LaunchedEffect(uiState.errorKey, uiState.snapshot != null) {
        if (uiState.errorKey != CheckoutPaymentErrorKey.AddAddress && uiState.snapshot?.address != null) viewModel.selectAddress(uiState.snapshot!!.address!!.id)
    }
    // While a payment is in flight, a dimmed full-screen layer with a loader covers the screen.
    AppScreen(Modifier.fillMaxSize(), overlays = {
        if (uiState.isPaying) Box(Modifier.fillMaxSize().background(cinnamon.copy(alpha = .28f)), contentAlignment = Alignment.Center) { Box(Modifier.size(100.rpx).background(Color.White.copy(alpha = .94f), androidx.compose.foundation.shape.RoundedCornerShape(12.rpx)), contentAlignment = Alignment.Center) { CatLoader(animated = true, size = 82.rpx) } }
    }) {
    AppScaffold(
        appBar = { SakuraTopBar(title = AppCopy.text("copy.commerce.checkout.text.001"), onBack = onBack) },
        content = { CheckoutContent(uiState, onPay = { if (uiState.snapshot?.isBalanceSufficient == false) showPasswordDialog = true else viewModel.submitWechat() }, Modifier.fillMaxSize()) },
        footer = { CheckoutFooter(uiState.snapshot?.payable ?: 0, if (uiState.snapshot?.isBalanceSufficient == false) com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.commerce.checkout.text.011") else com.synotec.luociyuan.mall.core.copy.AppCopy.text("copy.commerce.checkout.text.028"), enabled = uiState.snapshot != null, onPay = { if (uiState.snapshot?.isBalanceSufficient == false) showPasswordDialog = true else viewModel.submitWechat() }) },
        modifier = Modifier.fillMaxSize(),
    )
    // Each payment choice closes the dialog before submitting the order.
    if (showPasswordDialog) CheckoutPayMethodDialog(
        onBalance = { showPasswordDialog = false; viewModel.submitBalance() },
        onWechat = { showPasswordDialog = false; viewModel.submitWechat() },
        onAlipay = { showPasswordDialog = false; viewModel.submitAlipay() },
    )
    }
}
@Composable
private fun CheckoutContent(state: CheckoutUiState, onPay: () -> Unit, modifier: Modifier = Modifier) {
    // Until a snapshot exists, nothing is drawn, not even the error row.
    val snapshot = state.snapshot ?: return
    LazyColumn(modifier.fillMaxSize().background(Color.White)) {
        item { CheckoutAddressSection(snapshot) }
        item { SakuraDivider() }
        item { CheckoutProductSection(snapshot, onPay, state) }
        item { SakuraDivider() }
        // The error row is added only when an error message is present.
        state.error?.let { item { Text(it, color = cinnamon, fontSize = 28.rsp, modifier = Modifier.padding(horizontal = 32.rpx, vertical = 16.rpx)) } }
    }
}
@Composable
fun CheckoutFooter(amount: Long, label: String = AppCopy.text("copy.commerce.checkout.text.028"), enabled: Boolean = true, onPay: () -> Unit) {
    Row(Modifier.fillMaxWidth().height(100.rpx).background(softContainer).padding(horizontal = 32.rpx), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        Text(AppCopy.text("copy.commerce.checkout.text.010"), fontSize = 26.rsp); Text("¥", Modifier.padding(end = 8.rpx), fontSize = 24.rsp)
        Text(MoneyFormatter.yuan(amount), color = sakuraPink, fontSize = 40.rsp, fontWeight = FontWeight.SemiBold)
        SakuraButton(label, onPay, Modifier.padding(start = 32.rpx).height(72.rpx), enabled, false)
    }
    }
