/*
 * Renders the shopping cart and checkout screens in Compose, driven by CartViewModel and
 * CheckoutViewModel state flows. CartRoute picks one view in a fixed order: loading, blocked,
 * error, empty, or the item list. Checkbox, quantity and removal actions go back to the view
 * model, and removal first waits for a confirmation dialog held in local state. CheckoutRoute
 * raises dialogs for a non-auth block or a payment notice, and uses two local flags to show the
 * payment sheet and the coupon sheet. Payment choices and coupon picks are passed back to the view
 * model. The smaller composables draw item cards, order lines, footer bars and coupon options.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.isChecked
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraStepper
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.PinkContainer
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary
import androidx.compose.material3.Surface
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Box
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutLine
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.TextSecondary

@Composable
fun CartRoute(
    viewModel: CartViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onContinueShopping: () -> Unit,
    onCheckout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, and each new state value recomposes the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Holds the item waiting for removal confirmation, and null means no dialog is shown. It is
    // kept with remember, so it survives recomposition but not a configuration change.
    val pendingRemoval = remember { mutableStateOf<CartItemDto?>(null) }

    // An auth block sends the user straight to login.
    LaunchedEffect(state.blocked?.capability) {
        // The effect is keyed on the capability, so onLogin runs once each time the capability
        // becomes "ANDROID_AUTH", not on every recomposition. If the same block is still present
        // afterwards, it does not fire again until the capability changes.
        if (state.blocked?.capability == "ANDROID_AUTH") onLogin()
    }

    // The bottom bar appears only when the cart has loaded, is not blocked and holds at least one
    // item. The empty, error and blocked views therefore show no totals.
    Scaffold(
        modifier = modifier,
        topBar = { SakuraHeader(AppCopy.text("copy.commerce.cart.title.001"), onBack) },
        bottomBar = {
            if (!state.loading && state.blocked == null && state.items.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The select-all box shows state.allChecked as the view model computes it.
                    // Toggling it hands the new value to setAllChecked.
                    Checkbox(checked = state.allChecked, onCheckedChange = viewModel::setAllChecked)
                    Text(AppCopy.text("copy.commerce.cart.text.001"))
                    Spacer(Modifier.weight(1f))
                    Column(horizontalAlignment = Alignment.End) {
                        Text(AppCopy.text("copy.commerce.cart.text.005"), style = MaterialTheme.typography.labelSmall)
                        // The total shows the view model's selectedTotal, not a sum computed here.
                        Text(
                            "¥${MoneyFormatter.yuan(state.selectedTotal)}",
                            color = crimson,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    // The button is enabled only while at least one item is checked. With no item
                    // checked, the bar stays visible but checkout cannot start.
                    SakuraButton(
                        AppCopy.text("copy.commerce.cart.button.002"),
                        onCheckout,
                        modifier = Modifier.width(getRpx(192)).height(getRpx(72)),
                        enabled = state.items.any { it.isChecked() },
                    )
                }
            }
        },
    ) { padding ->
        when {
            // Branch order matters. Loading wins over everything, and a block wins over an error.
            // An auth block shows a spinner while the LaunchedEffect above navigates to login.
            state.loading -> CenterLoading(Modifier.padding(padding))
            state.blocked?.capability == "ANDROID_AUTH" -> CenterLoading(Modifier.padding(padding))
            // state is a delegated local, so Kotlin cannot smart-cast it; the null check above is
            // why the !! read is made.
            state.blocked != null -> CapabilityPane(state.blocked!!, Modifier.padding(padding), onLogin)
            state.error != null -> ErrorPane(state.error!!, viewModel::refresh, Modifier.padding(padding))
            state.items.isEmpty() -> Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(AppCopy.text("copy.commerce.cart.text.009"), color = textTertiary, fontSize = getRsp(28))
                Spacer(Modifier.height(12.dp))
                SakuraButton(
                    AppCopy.text("copy.commerce.cart.button.003"),
                    onContinueShopping,
                    modifier = Modifier.width(getRpx(240)).height(getRpx(72)),
                )
            }
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).background(pageBackground),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Rows are keyed by cartId so a row keeps its identity when others are removed.
                // LazyColumn requires these keys to be unique within the list.
                items(state.items, key = { it.cartId }) { item ->
                    Card {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(
                                checked = item.isChecked(),
                                onCheckedChange = { viewModel.setChecked(item, it) },
                            )
                            Column(Modifier.weight(1f).padding(start = 8.dp)) {
                                item.spuTitle?.let {
                                    Text(it, maxLines = 2, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Medium)
                                }
                                // Specs appear only when the list is non-empty, joined by commas
                                // with no spaces. For example, ["Red", "XL"] becomes "Red,XL".
                                item.specs.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(","), color = textSecondary, maxLines = 1) }
                                Spacer(Modifier.height(8.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text("¥${MoneyFormatter.yuan(item.actualAmount)}", fontWeight = FontWeight.Bold, color = crimson)
                                    Spacer(Modifier.weight(1f))
                                    // Passes the current count, a callback that forwards the new
                                    // value to setQuantity, and the item's stock.
                                    QuantityControl(item.cartNum, { viewModel.setQuantity(item, it) }, item.stock)
                                    // Tapping only records the item, which opens the confirmation
                                    // dialog below; nothing is removed yet.
                                    TextButton(onClick = { pendingRemoval.value = item }) {
                                        Text(AppCopy.text("copy.commerce.cart.text.002"))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog is drawn outside the Scaffold whenever an item is pending. Both buttons clear
    // pendingRemoval first. Confirm then removes the item captured when the remove button was
    // tapped.
    pendingRemoval.value?.let { item ->
        SakuraConfirmDialog(
            title = AppCopy.text("copy.commerce.cart.text.003"),
            dismissText = AppCopy.text("copy.commerce.cart.text.004"),
            onDismiss = { pendingRemoval.value = null },
            onConfirm = {
                pendingRemoval.value = null
                viewModel.remove(item)
            },
            confirmText = AppCopy.text("copy.commerce.cart.text.002"),
            body = { Text(AppCopy.text("copy.commerce.cart.text.008", "value1" to item.spuTitle.toString())) },
        )
    }
}

// Cart item card: a selectable row with the product image, its title with a remove
// button, its specs, the price, and a quantity stepper.
@Composable
internal fun CartItemCard(
    item: CartItemDto,
    busy: Boolean,
    onChecked: (Boolean) -> Unit,
    onQuantity: (Int) -> Unit,
    onRemove: () -> Unit,
) {
    // busy gates the check toggle, the remove button and both stepper directions, so no new action
    // starts while one is in flight.
    SakuraCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(24.rpx), verticalAlignment = Alignment.CenterVertically) {
            // The click sends the inverse of the current checked state and is ignored while busy.
            SakuraCheck(checked = item.isChecked(), onClick = { if (!busy) onChecked(!item.isChecked()) })
            Spacer(modifier = Modifier.width(20.rpx))
            // Uses the first image, or a null model when spuImages is empty. With Fit scaling, the
            // PinkContainer background fills the space the image leaves.
            AsyncImage(
                model = item.spuImages.firstOrNull(),
                contentDescription = item.spuTitle,
                modifier = Modifier
                    .width(180.rpx)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(16.rpx))
                    .background(PinkContainer),
                contentScale = ContentScale.Fit,
            )
            // The column has a fixed height, and the weighted spacer below pushes the price and
            // stepper row to its bottom edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(252.rpx)
                    .padding(start = 20.rpx),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(item.spuTitle, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 26.rsp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    IconButton(onRemove, modifier = Modifier.size(36.rpx), enabled = !busy) {
                        Icon(Icons.Filled.Close, contentDescription = "删除", tint = TextTertiary)
                    }
                }
                Text(item.specs.joinToString(","), modifier = Modifier.padding(top = 10.rpx), color = TextTertiary, fontSize = 22.rsp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                Spacer(modifier = Modifier.weight(1f))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("¥" + MoneyFormatter.yuan(item.actualAmount), color = DeepSakura, fontSize = 30.rsp)
                    // The stepper reports cartNum plus or minus one, and the stepper itself never
                    // applies the change. Decrease is off at 1, so this control never asks for
                    // less than one. Increase is off once cartNum reaches stock: with cartNum 3
                    // and stock 3, only decrease is enabled.
                    SakuraStepper(
                        value = item.cartNum,
                        decrease = { onQuantity(item.cartNum - 1) },
                        increase = { onQuantity(item.cartNum + 1) },
                        decreaseEnabled = !busy && item.cartNum > 1,
                        increaseEnabled = !busy && item.cartNum < item.stock,
                    )
                }
            }
        }
    }
}

// The checkout route: it collects the checkout state, shows the blocked and
// payment notice dialogs and the payment and coupon sheets, and lays out the
// scaffold with its header, bottom bar and checkout content.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutRoute(
    viewModel: CheckoutViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onOrderCompleted: (String, Long) -> Unit,
    onOrderPending: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The two visibility flags below are local UI state and are not part of the view model's
    // state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    var paymentSheetVisible by remember { mutableStateOf(false) }
    var couponsVisible by remember { mutableStateOf(false) }
    // Keyed on the order number, so onOrderCompleted runs once for each new number, with the
    // completedAmount current at that moment. A null order number does nothing.
    LaunchedEffect(state.completedOrderNo) {
        state.completedOrderNo?.let { onOrderCompleted(it, state.completedAmount) }
    }
    // Auth blocks are left out of the dialog because the content area shows them as a full pane
    // instead.
    val blocked = state.blocked?.takeIf { it.capability != "ANDROID_AUTH" }
    if (blocked != null) {
        // When an order was already created, confirm dismisses the block and opens that pending
        // order, and a second dismiss button appears. Without an order there is only the confirm
        // button, since dismissText is null.
        val retainedOrderNo = state.createdOrderNo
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
    val retainedOrderNo = state.createdOrderNo
    val paymentNotice = state.paymentNotice
    // The notice dialog needs both a created order and a notice; a notice without an order number
    // shows nothing here.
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
        topBar = { SakuraHeader(AppCopy.text("copy.commerce.checkout.title.001"), onBack) },
        bottomBar = {
            if (!state.loading && state.blocked?.capability != "ANDROID_AUTH" && state.error == null && state.snapshot != null) {
                // The bar is shown only with a loaded snapshot, no auth block and no error. If an
                // error arrives while a snapshot exists, the content stays visible but the bar is
                // hidden.
                Surface(color = Color.White, shadowElevation = getRpx(18)) {
                    // Once a payment notice or a completed order exists, the button is disabled
                    // and a fixed processing label replaces the amount.
                    val isProcessing = state.paymentNotice != null || state.completedOrderNo != null
                    // The button only opens the payment sheet; submission starts from one of the
                    // sheet's options. It also stays disabled until viewModel.hasSubmitFacts()
                    // returns true.
                    SakuraPrimaryBottomBar(
                        quantityText = if (isProcessing) "创建支付订单..." else AppCopy.text("copy.commerce.checkout.button.002", "amount" to MoneyFormatter.yuan(state.payableAmount)),
                        onClick = { paymentSheetVisible = true },
                        enabled = !state.submitting && !isProcessing && viewModel.hasSubmitFacts(),
                        loading = state.submitting,
                    )
                }
            }
        },
        content = { padding ->
            when {
                // Unlike the cart, an auth block here shows the capability pane. An error shows
                // the error pane only when there is no snapshot. A non-auth block with no snapshot
                // matches no branch and leaves the content empty, with only the dialog above.
                state.loading -> CenterLoading(Modifier.padding(padding))
                state.blocked?.capability == "ANDROID_AUTH" -> CapabilityPane(requireNotNull(state.blocked), Modifier.padding(padding), onLogin)
                state.error != null && state.snapshot == null -> {
                    val error = requireNotNull(state.error)
                    ErrorPane(error, viewModel::refresh, Modifier.padding(padding))
                }
                state.snapshot != null -> CheckoutContent(state, { couponsVisible = true }, Modifier.padding(padding))
            }
        }
    )
    
    // Each option closes the sheet before submitting through its own payment path.
    if (paymentSheetVisible) {
        // balance falls back to 0 while there is no snapshot.
        SakuraPaymentSheet(
            balance = state.snapshot?.balance ?: 0L,
            payable = state.payableAmount,
            onDismiss = { paymentSheetVisible = false },
            onBalance = { 
                paymentSheetVisible = false
                viewModel.submitBalance() 
            },
            onWechat = { 
                paymentSheetVisible = false
                viewModel.submitWechat()
            },
            onAlipay = { 
                paymentSheetVisible = false
                viewModel.submitAlipay()
            }
        )
    }

    if (couponsVisible) {
        // skipPartiallyExpanded opens the sheet fully expanded. The sheet state is remembered only
        // while couponsVisible is true, so it is created anew each time the sheet opens.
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
                
                // Picking a coupon calls selectCoupon straight away. The button below only closes
                // the sheet and applies nothing itself. The list is given a fixed height, and it
                // is empty when there is no snapshot.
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

// The checkout body: the order lines, then the amount summary with the coupon row, then the
// feedback or error line.
@Composable
private fun CheckoutContent(state: CheckoutUiState, onCouponClick: () -> Unit, modifier: Modifier = Modifier) {
    // Returns without drawing anything when there is no snapshot. The route already calls this
    // only when a snapshot exists.
    val snapshot = state.snapshot ?: return
    LazyColumn(modifier.fillMaxSize().background(Color.White)) {
        // Order lines have no key, so the lazy list identifies them by position.
        items(snapshot.lines) { line ->
            Box(Modifier.padding(start = 32.rpx, top = 24.rpx, end = 32.rpx)) { CheckoutLineCard(line) }
        }
        // The summary builder is called first, and its result is then invoked with the item scope.
        item { CheckoutContentSummaryItem(snapshot, onCouponClick, state)(this) }
        // The message row is added only when there is feedback or an error to show.
        (state.feedback ?: state.error)?.let { message -> item { CheckoutContentCouponItem(message)(this) } }
    }
}
// The checkout pay bar: one full-width button; while loading, a spinner takes the label's place.
@Composable
private fun SakuraPrimaryBottomBar(quantityText: String, onClick: () -> Unit, enabled: Boolean, loading: Boolean) {
    // The spinner sits centred over the button inside the Box. While loading, the label is blanked
    // and the button is disabled so the spinner reads alone.
    Box(Modifier.fillMaxWidth().padding(horizontal = 32.rpx, vertical = 16.rpx), contentAlignment = Alignment.Center) {
        SakuraButton(if (loading) "" else quantityText, onClick, Modifier.fillMaxWidth().height(88.rpx), enabled && !loading)
        if (loading) CircularProgressIndicator(Modifier.size(40.rpx), color = Color.White, strokeWidth = 3.rpx)
    }
}

/**
 * Lays out a right-aligned row: the caption, a currency sign, the amount in the accent colour, and
 * the submit button with the given label and enabled flag.
 */
@Composable
fun CheckoutFooter(amount: Long, label: String = AppCopy.text("copy.commerce.checkout.text.028"), enabled: Boolean = true, onSubmit: () -> Unit) {
    Row(Modifier.fillMaxWidth().height(100.rpx).background(softContainer).padding(horizontal = 32.rpx), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
        Text(AppCopy.text("copy.commerce.checkout.text.010"), fontSize = 26.rsp); Text("¥", Modifier.padding(end = 8.rpx), fontSize = 24.rsp)
        Text(MoneyFormatter.yuan(amount), color = sakuraPink, fontSize = 40.rsp, fontWeight = FontWeight.SemiBold)
        SakuraButton(label, onSubmit, Modifier.padding(start = 32.rpx).height(72.rpx), enabled, false)
    }
    }

// This part of the checkout screens draws one cart line as a card with its cover,
// title, variant and price, and a row that pairs a label with a value.

@Composable
private fun CheckoutLineCard(
    line: CheckoutLine,
) {
    // The cover is a fixed-width square, and the text column takes all remaining width.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        AsyncImage(
            model = line.cover,
            contentDescription = line.title,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .width(192.rpx)
                .aspectRatio(1f)
                .clip(RoundedCornerShape(12.rpx))
                .background(pinkContainer),
        )
        Column(modifier = Modifier.weight(1f).padding(start = 24.rpx)) {
            Text(line.title, color = textPrimary, fontSize = 28.rsp)
            Row(
                modifier = Modifier.padding(top = 8.rpx).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Weight with fill = false lets the variant chip shrink to its text while still
                // giving way, so the quantity on the right stays visible when the variant is long.
                Text(
                    line.skuTitle,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .background(softContainer, RoundedCornerShape(4.rpx))
                        .padding(horizontal = 10.rpx, vertical = 3.rpx),
                    color = textPrimary,
                    fontSize = 24.rsp,
                )
                // Shown as "x" followed by the count, for example "x2".
                Text("x${line.quantity}", fontSize = 26.rsp)
            }
            // Shows line.unitAmount, the per-unit figure, which is not multiplied by quantity
            // here.
            Text(
                "¥${MoneyFormatter.yuan(line.unitAmount)}",
                modifier = Modifier.padding(top = 10.rpx),
                color = sakuraPink,
                fontSize = 30.rsp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
internal fun CheckoutTextRow(label: String, value: String, color: Color = textPrimary) {
    // The weighted label takes all free width, which pushes the value to the right edge. Only the
    // value's colour can be changed by callers.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Text(label, modifier = Modifier.weight(1f), color = textPrimary, fontSize = 28.rsp)
        Text(value, color = color, fontSize = 28.rsp)
    }
}

// The first entry lets the user pick no coupon; the rest are keyed by coupon instance id.
@Composable
fun CheckoutCouponPicker(coupons: List<CommerceCouponDto>, selected: CommerceCouponDto?, onSelect: (CommerceCouponDto?) -> Unit, modifier: Modifier = Modifier) {
    LazyColumn(modifier = modifier, verticalArrangement = Arrangement.spacedBy(20.rpx)) {
        // The no-coupon option counts as selected whenever selected is null, and choosing it
        // passes null to onSelect.
        item { CouponOption(null, selected == null) { onSelect(null) } }
        // When there are no coupons, the empty message appears under the no-coupon option.
        if (coupons.isEmpty()) item { Text(text = AppCopy.text("copy.commerce.checkout.text.021"), color = TextSecondary, fontSize = 26.rsp) }
        // Selection is matched by couponInstanceId, not by object equality, so a refreshed copy of
        // the chosen coupon still shows as selected.
        items(coupons, key = { it.couponInstanceId }) { coupon -> CouponOption(coupon, selected?.couponInstanceId == coupon.couponInstanceId) { onSelect(coupon) } }
    }
}

@Composable
internal fun CouponOption(dto: CommerceCouponDto?, selected: Boolean, onClick: () -> Unit) {
    // A null dto draws the no-coupon row: a shorter minimum height, no amount column and a
    // fallback title.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = if (dto == null) 100.rpx else 152.rpx)
            .background(if (selected) Color(0xFFFFF0F5) else Color(0xFFFFF5F8), RoundedCornerShape(20.rpx))
            .border(1.dp, if (selected) SakuraPink else Color.Transparent, RoundedCornerShape(20.rpx))
            .clickable(onClick = onClick)
            .padding(24.rpx),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.rpx)
    ) {
        if (dto != null) {
            Text(text = "\u00a5${MoneyFormatter.yuan(dto.discountAmount)}", modifier = Modifier.width(132.rpx), color = SakuraPink, fontSize = 36.rsp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(text = dto?.title ?: AppCopy.text("copy.commerce.checkout.fallback.001"), fontSize = 28.rsp, fontWeight = FontWeight.SemiBold)
            if (dto != null) {
                // A threshold of zero or less picks one fixed text; any positive threshold fills
                // in a template with the formatted amount.
                Text(text = if (dto.thresholdAmount <= 0L) AppCopy.text("copy.commerce.checkout.text.019") else AppCopy.text("copy.commerce.checkout.text.025", "amount" to MoneyFormatter.yuan(dto.thresholdAmount).toString()), modifier = Modifier.padding(top = 8.rpx), color = TextSecondary, fontSize = 24.rsp)
                Text(text = AppCopy.text("copy.commerce.checkout.text.023", "amount" to MoneyFormatter.yuan(dto.discountAmount).toString()), modifier = Modifier.padding(top = 8.rpx), color = SakuraPink, fontSize = 22.rsp)
            }
        }
        // The check uses the same onClick as the row, so tapping either one selects this option.
        SakuraCheck(selected, onClick)
    }
}
