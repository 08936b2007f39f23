package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.SakuraPaymentSheet
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog

@Composable
fun ExchangeCardPurchaseScreen(viewModel: ExchangeCardPurchaseViewModel, onBack: () -> Unit) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // rememberSaveable keeps both dialogs open across configuration changes.
    var paymentVisible by rememberSaveable { mutableStateOf(false) }
    var confirmVisible by rememberSaveable { mutableStateOf(false) }
    val product = state.product
    // With no product the limit is 0, which disables both the stepper and the pay button.
    val maxQuantity = product?.let(::exchangeCardQuantityLimit) ?: 0
    // Without a product the total falls back to 0L, so the payment sheet never sees a null amount.
    val totalPrice = product?.let { exchangeCardTotalAmount(it.unitPrice, state.quantity) } ?: 0L
    Scaffold(
        topBar = { ExchangeTopBar(AppCopy.text("copy.exchange.cards.text.044"), onBack) },
        bottomBar = {
            if (product != null) {
                // Quantity and payment are locked unless the default selection is active, so
                // totalPrice always matches the quantity shown.
                SakuraActionBar(
                    sideAction = {
                        QuantityStepper(
                            value = state.quantity,
                            maxValue = maxQuantity,
                            enabled = !state.purchaseLoading && !state.paymentPolling && maxQuantity > 0 && state.currentSelection == ExchangeCardSelection.DEFAULT,
                            onDecrease = { viewModel.changeQuantity(state.quantity - 1) },
                            onIncrease = { viewModel.changeQuantity(state.quantity + 1) }
                        )
                    },
                    actions = {
                        SakuraPrimaryButton(
                            label = if (state.balanceLoading || state.paymentPolling) AppCopy.text("copy.exchange.cards.text.038") else AppCopy.text("copy.exchange.cards.text.030"),
                            enabled = maxQuantity > 0 && state.currentSelection == ExchangeCardSelection.DEFAULT && !state.balanceLoading && !state.paymentPolling,
                            onClick = { paymentVisible = true }
                        )
                    }
                )
            }
        }
    ) { padding ->
        when {
            // Initial loading is checked before the null product, so a spinner rather than the
            // error shows on first load.
            state.initialLoading -> ExchangeLoading(Modifier.padding(padding))
            // A null product after loading shows an error whose retry reruns load().
            product == null -> ExchangeError(state.cardErrorMessage ?: AppCopy.text("copy.exchange.cards.text.043")) { viewModel.load() }
            else -> ExchangeCardPurchaseContent(
                product = product,
                state = state,
                quantity = state.quantity,
                maxQuantity = maxQuantity,
                totalPrice = totalPrice,
                onTemplateClicked = { template ->
                    when (state.currentSelection) {
                        // Tapping a template while a live card is selected returns to the default
                        // selection, while in letter mode it switches templates. From the default
                        // selection it only opens a confirmation dialog.
                        ExchangeCardSelection.LIVE -> viewModel.selectDefault()
                        ExchangeCardSelection.LETTER -> viewModel.selectLetter(template)
                        ExchangeCardSelection.DEFAULT -> confirmVisible = true
                    }
                },
                onLetterChanged = { viewModel.inputLetter(it) },
                onSelectDefault = { viewModel.selectDefault() },
                onAddAddress = { viewModel.prepareAddAddress() },
                onEditAddress = { viewModel.prepareEditAddress(it) },
                onOpenLive = { viewModel.startLiveRedirect() }
            ) { viewModel.retryLiveRedirect() }
        }
    }

    if (confirmVisible) {
        SakuraConfirmDialog(
            title = AppCopy.text("copy.exchange.cards.text.041"),
            message = AppCopy.text("copy.exchange.cards.text.021"),
            onConfirm = { confirmVisible = false },
            onDismiss = { confirmVisible = false }
        ) {
            // The icon is decorative, so it has no content description.
            Icon(Icons.Outlined.Info, contentDescription = null)
        }
    }

    if (paymentVisible) {
        // While the balance is still loading, a progress sheet stands in for the payment sheet.
        if (state.balanceLoading) {
            // skipPartiallyExpanded makes the sheet open straight to its full height.
            ModalBottomSheet(
                onDismissRequest = { paymentVisible = false },
                sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            ) {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        } else {
            // Each pay action hides the sheet before calling purchase. Balance pay sends
            // goodsPayType 2; WeChat and Alipay both send 1 and are told apart only by
            // platformType.
            SakuraPaymentSheet(
                balance = state.balance,
                totalAmount = totalPrice,
                onDismiss = { paymentVisible = false },
                onBalancePay = {
                    paymentVisible = false
                    viewModel.purchase(goodsPayType = 2)
                },
                onWechatPay = {
                    paymentVisible = false
                    viewModel.purchase(goodsPayType = 1, platformType = PaymentChannel.WECHAT)
                },
                onAlipayPay = {
                    paymentVisible = false
                    viewModel.purchase(goodsPayType = 1, platformType = PaymentChannel.ALIPAY)
                },
                loading = false
            )
        }
    }
}
