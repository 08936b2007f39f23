/*
 * Two Compose screens for the exchange feature. The market screen collects ExchangeMarketViewModel
 * state and draws these parts: mode tabs, a publish banner, four shortcut entries with badges, a
 * search bar and a paged list of listings. It passes taps either to view-model calls or to the
 * navigation callbacks, and keeps the password and withdraw dialogs in local state. A private
 * listing is opened through verifyPassword and a LaunchedEffect that navigates once the listing's
 * id shows up in unlockedListingIds. The purchase screen derives a quantity limit and a total from
 * the product, shares one State object with its content and bottom bar, and drives the agreement
 * dialog and payment sheet from two saveable flags.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.ConfirmationNumber
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Reply
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraGradient
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.feature.commerce.SakuraPaymentSheet

/**
 * The screen navigates only through its callbacks; all data changes go through the model, so the
 * caller owns the routes and the model owns the list.
 */
@Composable
fun ExchangeMarketScreen(
    model: ExchangeMarketViewModel,
    onListing: (Long) -> Unit,
    onPublish: () -> Unit,
    onOrders: () -> Unit,
    onCards: () -> Unit,
    onRequests: (ExchangeRequestRole) -> Unit,
    onLogin: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every read of ui below sees the latest snapshot, so click lambdas that check ui.mode or
    // ui.query use the values current at the moment of the tap.
    val ui by model.state.collectAsStateWithLifecycle()
    // search is the text being typed and is kept apart from ui.query, the query the model last
    // ran; typing alone does not search.
    var search by rememberSaveable { mutableStateOf("") }
    // Non-null opens the password dialog at the bottom of this function, and is the listing the
    // unlock effect below waits for.
    var passwordListing by remember { mutableStateOf<ExchangeListingDto?>(null) }
    // Reset to empty each time the dialog opens and after an unlock, so digits never carry over
    // from one listing to another.
    var password by rememberSaveable { mutableStateOf("") }
    // Non-null shows the withdraw confirmation; both the confirm and the dismiss actions set it
    // back to null.
    var withdrawListing by remember { mutableStateOf<ExchangeListingDto?>(null) }
    // Runs refreshRequestBadges on every resume, so the badges update after the user returns from
    // the request screens; there is nothing to undo on pause.
    LifecycleResumeEffect(model) {
        model.refreshRequestBadges()
        onPauseOrDispose { }
    }
    // Once the listing behind the password dialog is unlocked, close the dialog and open the listing.
    LaunchedEffect(ui.unlockedListingIds, passwordListing?.listingId) {
        // The effect reruns when either key changes, so it catches both a new unlock and a newly
        // chosen listing.
        val pending = passwordListing ?: return@LaunchedEffect
        // Because the card tap always opens the dialog for a private listing, choosing listing 42
        // again after it was unlocked earlier makes this check pass at once and navigate without
        // asking for the password.
        if (ui.unlockedListingIds.contains(pending.listingId)) {
            passwordListing = null
            password = ""
            onListing(pending.listingId)
        }
    }
    Scaffold(
        modifier = modifier,
        topBar = { ExchangeTopBar(AppCopy.text("copy.exchange.market.text.012"), onShare = onShare) },
        containerColor = pageBackground,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).background(sakuraPageGradient)) {
            // Static heading text above the mode switcher.
            Text(
                AppCopy.text("copy.exchange.market.text.003"),
                Modifier.fillMaxWidth().padding(vertical = 12.rpx),
                color = textTertiary,
                fontSize = 16.rsp,
                letterSpacing = 3.rsp,
                textAlign = TextAlign.Center,
            )
            // Mode switcher with just the MARKET and MINE entries; a tap calls setMode and the
            // model reloads the list.
            Row(
                Modifier.padding(horizontal = 32.rpx).fillMaxWidth().clip(RoundedCornerShape(24.rpx)).background(Color.White)
                    .padding(8.rpx),
                horizontalArrangement = Arrangement.spacedBy(8.rpx),
            ) {
                // The selected tab shows the count from ui.total, while the other tab shows a
                // fixed subtitle, so the total is only ever labelled as belonging to the current
                // mode.
                listOf(ExchangeListMode.MARKET, ExchangeListMode.MINE).forEach { mode ->
                    val selected = ui.mode == mode
                    Column(
                        Modifier.weight(1f).clip(RoundedCornerShape(18.rpx))
                            .background(if (selected) sakuraGradient else Brush.linearGradient(listOf(Color.White, Color.White)))
                            .clickable { model.setMode(mode) }.padding(vertical = 16.rpx),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            if (mode == ExchangeListMode.MARKET) {
                                AppCopy.text("copy.exchange.market.text.039")
                            } else {
                                AppCopy.text("copy.exchange.market.text.021")
                            },
                            color = if (selected) Color.White else textSecondary,
                            fontSize = 26.rsp,
                        )
                        Text(
                            if (selected) {
                                AppCopy.text("copy.exchange.market.text.004", "count" to ui.total.toString())
                            } else if (mode == ExchangeListMode.MARKET) {
                                AppCopy.text("copy.exchange.market.text.018")
                            } else {
                                AppCopy.text("copy.exchange.market.text.020")
                            },
                            color = if (selected) Color(0xFFFFD1DE) else textTertiary,
                            fontSize = 18.rsp,
                        )
                    }
                }
            }
            // The whole banner is clickable and opens the publish flow.
            Row(
                Modifier.padding(start = 32.rpx, top = 20.rpx, end = 32.rpx).fillMaxWidth().clip(RoundedCornerShape(24.rpx))
                    .background(sakuraGradient).clickable { onPublish() }.padding(28.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(AppCopy.text("copy.exchange.market.text.014"), color = Color.White, fontSize = 34.rsp)
                    Text(AppCopy.text("copy.exchange.market.text.002"), color = Color(0xFFFFD1DE), fontSize = 18.rsp, modifier = Modifier.padding(top = 6.rpx))
                }
                Box(
                    Modifier.size(64.rpx).background(Color.White, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = null, Modifier.size(32.rpx), tint = sakuraPink)
                }
            }
            Row(
                Modifier.padding(start = 32.rpx, top = 16.rpx, end = 32.rpx).fillMaxWidth().clip(RoundedCornerShape(24.rpx)).background(Color.White)
                    .padding(vertical = 18.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // titles and icons are parallel lists read by position. The index also picks the
                // badge, the icon tint and the click target, so all four must keep the same order.
                val titles = listOf(AppCopy.text("copy.exchange.market.text.032"), AppCopy.text("copy.exchange.market.text.022"), AppCopy.text("copy.exchange.market.text.040"), AppCopy.text("copy.exchange.market.text.023"))
                val icons = listOf(
                    Icons.Outlined.Notifications,
                    Icons.Outlined.Reply,
                    Icons.Outlined.History,
                    Icons.Outlined.ConfirmationNumber,
                )
                titles.forEachIndexed { index, title ->
                    val hasBadge = when (index) {
                        0 -> ui.hasPendingReceived
                        1 -> ui.hasPendingSent
                        else -> false
                    }
                    // A divider goes before every entry but the first, so four entries get three
                    // dividers.
                    if (index > 0) Box(Modifier.width(0.5.dp).height(32.rpx).background(outlinePink))
                    // The badge suffix is added to the spoken description because the icon itself
                    // has no description.
                    Column(
                        Modifier.weight(1f).semantics { contentDescription = title + if (hasBadge) AppCopy.text("copy.exchange.market.text.043") else "" }
                            .clickable {
                                // Index 0 opens received requests, 1 sent requests, 2 orders, and
                                // any other index the cards screen.
                                when (index) {
                                    0 -> onRequests(ExchangeRequestRole.RECEIVED)
                                    1 -> onRequests(ExchangeRequestRole.SENT)
                                    2 -> onOrders()
                                    else -> onCards()
                                }
                            },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box {
                            // Only the fourth entry is tinted purple.
                            Icon(icons[index], contentDescription = null, Modifier.size(30.rpx), tint = if (index == 3) electricPurple else sakuraPink)
                            if (hasBadge) {
                                // An 8dp dot pinned to the icon's top-right corner, nudged outward
                                // by the offset.
                                Box(
                                    Modifier.align(Alignment.TopEnd).offset(x = 5.dp, y = (-3).dp).size(8.dp)
                                        .background(Color(0xFFFF3B30), CircleShape).border(1.dp, Color.White, CircleShape),
                                )
                            }
                        }
                        Text(title, Modifier.padding(top = 8.rpx), color = textPrimary, fontSize = 22.rsp, maxLines = 1)
                    }
                }
            }
            Row(
                Modifier.padding(start = 32.rpx, top = 16.rpx, end = 32.rpx).fillMaxWidth().height(84.rpx).clip(RoundedCornerShape(24.rpx)).background(Color.White)
                    .padding(horizontal = 24.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Search, contentDescription = null, Modifier.size(30.rpx), tint = textTertiary)
                Spacer(Modifier.width(16.rpx))
                // When the text becomes blank while a query is active, search("") runs at once, so
                // deleting the text restores the full list without pressing search. Non-blank
                // edits do not search.
                BasicTextField(
                    value = search,
                    onValueChange = { value ->
                        search = value
                        if (value.isBlank() && ui.query.isNotEmpty()) {
                            model.search("")
                        }
                    },
                    Modifier.weight(1f),
                    textStyle = TextStyle(color = textPrimary, fontSize = 26.rsp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { model.search(search) }),
                    singleLine = true,
                )
                // The clear button shows only while there is text. The Add icon is rotated 45
                // degrees to form a cross, and it resets the model only if a query was actually
                // applied.
                if (search.isNotEmpty()) {
                    IconButton(
                        onClick = {
                            search = ""
                            if (ui.query.isNotEmpty()) {
                                model.search("")
                            }
                        },
                        Modifier.size(36.dp),
                    ) {
                        Icon(Icons.Filled.Add, contentDescription = null, Modifier.rotate(45f))
                    }
                }
                // Does the same as the keyboard search action and passes the text exactly as
                // typed.
                Text(
                    AppCopy.text("copy.exchange.market.text.026"),
                    Modifier.clickable { model.search(search) }.padding(12.rpx),
                    color = deepSakura,
                    fontSize = 24.rsp,
                )
            }
            // Any error is shown above the content here, so it stays visible even while the list
            // has rows.
            ExchangeMessage(null, ui.error)
            // The order of these checks matters: loading wins over empty, and an empty list shows
            // the error text in place of the rows.
            when {
                ui.loading -> LoadingPane(Modifier.weight(1f))
                ui.rows.isEmpty() -> Column(
                    Modifier.fillMaxSize().padding(32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // With no error, the empty state shows fallback copy.
                    Text(ui.error ?: AppCopy.text("copy.exchange.market.fallback.003"))
                    // Only an error whose text contains "登录" gets the login button. Any other
                    // empty or error state gets the outlined button, which reloads the list.
                    if (ui.error?.contains("登录") == true) {
                        // This branch is reached only from the error check above, and sends the
                        // user to login.
                        Button(onClick = onLogin, Modifier.padding(top = 16.dp), content = ExchangeButtonText)
                    } else {
                        // Every other empty or error state offers a reload through model.refresh.
                        OutlinedButton(onClick = model::refresh, Modifier.padding(top = 16.dp), content = ExchangeMarketRefreshButtonText.content)
                    }
                }
                else -> LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keyed by listingId so item state stays with its listing as pages are
                    // appended; ids must be unique within rows.
                    items(ui.rows, key = { it.listingId }) { listing ->
                        // A private listing in the market opens only after its password is
                        // verified; own listings open directly and may be withdrawn.
                        ExchangeListingCard(
                            listing = listing,
                            mine = ui.mode == ExchangeListMode.MINE,
                            onClick = {
                                if (ui.mode == ExchangeListMode.MARKET && listing.passwordRequired == 1) { password = ""; passwordListing = listing } else onListing(listing.listingId)
                            },
                            onWithdraw = { withdrawListing = listing },
                        )
                    }
                    // The footer is the last item, so its LaunchedEffect runs only once the user
                    // scrolls to the end of the list.
                    item { ExchangeFooter(model = model) }
                }
            }
        }
    }
    // Confirm needs exactly six digits and no check already running. Dismissal through onDismiss
    // is ignored while verifyingPassword is true, while onDismissAction always closes the dialog.
    // Success is not handled here; the LaunchedEffect above closes the dialog and navigates.
    passwordListing?.let { listing ->
        SakuraConfirmDialog(
            title = AppCopy.text("copy.exchange.market.text.041"),
            confirmText = AppCopy.text("copy.exchange.market.text.042"),
            dismissText = AppCopy.text("copy.exchange.market.text.016"),
            confirmEnabled = password.length == 6 && !ui.verifyingPassword,
            onConfirm = { model.verifyPassword(listing.listingId, password) },
            onDismiss = { if (!ui.verifyingPassword) passwordListing = null },
            onDismissAction = { passwordListing = null },
        ) {
            // For example, pasting "12a34567" leaves "123456".
            OutlinedTextField(
                password,
                // Keep digits only, at most six.
                onValueChange = { password = it.filter(Char::isDigit).take(6) },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
        }
    }
    // Confirming calls withdraw and closes the dialog at once, without waiting for the result; the
    // list then shows whatever state the model produces.
    withdrawListing?.let { listing ->
        SakuraConfirmDialog(AppCopy.text("copy.exchange.market.text.031"), AppCopy.text("copy.exchange.market.text.037"), { model.withdraw(listing.listingId); withdrawListing = null }, { withdrawListing = null }, AppCopy.text("copy.exchange.market.text.016"), body = ExchangeMarketConfirmText)
    }
}

/**
 * Last list item: loads the next page when it comes into view, with a button for a manual retry.
 */
@Composable
private fun ExchangeFooter(model: ExchangeMarketViewModel) {
    // The footer collects the state itself, so it recomposes on paging changes without the parent
    // passing them down.
    val ui by model.state.collectAsStateWithLifecycle()
    // Once endReached is set, the footer disappears and no more loads are started from here.
    if (ui.endReached) return
    // Keyed on the row count, this runs on first composition and again after each page that adds
    // rows. For example, 20 rows triggers loadMore, and 40 rows triggers it again. A load that
    // adds nothing leaves the count unchanged and does not retry; the button below covers that
    // case.
    LaunchedEffect(ui.rows.size) { model.loadMore() }
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // Disabled while a page is loading, so repeated taps cannot start overlapping loads.
        TextButton(onClick = model::loadMore, enabled = !ui.loadingMore) {
            Text(if (ui.loadingMore) AppCopy.text("copy.exchange.market.text.009") else AppCopy.text("copy.exchange.market.text.010"))
        }
    }
}

/**
 * The opt-in is required by ModalBottomSheet and rememberModalBottomSheetState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExchangeCardPurchaseScreen(viewModel: ExchangeCardPurchaseViewModel, onBack: () -> Unit) {
    // The State object is kept too, because the content and the bottom bar read it themselves.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    // Delegated read used for the local values below; the child composables read stateHolder
    // directly.
    val state by stateHolder
    // rememberSaveable keeps the pay sheet and the agreement open across configuration changes.
    val paymentVisible = rememberSaveable { mutableStateOf(false) }
    val agreementVisible = rememberSaveable { mutableStateOf(false) }
    val product = state.product
    // With no product yet, the limit is 0; otherwise it comes from exchangeCardQuantityLimit for
    // that product.
    val maxQuantity = product?.let(::exchangeCardQuantityLimit) ?: 0
    // Computed from the unit price and the chosen quantity, or 0L with no product. The same value
    // feeds both the bottom bar and the pay sheet's payable amount, so the two always show the
    // same figure.
    val totalPrice = product?.let { exchangeCardTotalAmount(it.unitPrice, state.quantity) } ?: 0L
    // The bottom bar appears only once a product has loaded, so the buy action never runs without
    // one.
    Scaffold(
        topBar = { ExchangeTopBar(AppCopy.text("copy.exchange.cards.text.044"), onBack) },
        bottomBar = {
            // The buy button loads the balance and opens the pay sheet.
            if (product != null) ExchangeCardPurchaseBottomBar(product, maxQuantity, viewModel, paymentVisible, totalPrice, stateHolder)
        },
    ) { padding ->
        ExchangeCardPurchaseContent(padding, product, viewModel, stateHolder, maxQuantity, totalPrice, agreementVisible)
    }

    // The purchase notice opened from the agreement link; it leaves the agreed flag unchanged.
    if (agreementVisible.value) {
        // Both buttons just close the notice; neither one changes any state in the view model.
        SakuraConfirmDialog(
            title = AppCopy.text("copy.exchange.cards.text.041"),
            confirmText = AppCopy.text("copy.exchange.cards.text.021"),
            onConfirm = { agreementVisible.value = false },
            onDismiss = { agreementVisible.value = false },
        ) {
            Text(AppCopy.text("copy.exchange.cards.text.040"), color = textSecondary, fontSize = 24.rsp, lineHeight = 40.rsp)
        }
    }

    // paymentVisible is set by the bottom bar; the sheet shown depends on whether the balance has
    // arrived yet.
    if (paymentVisible.value) {
        // While the balance is still loading, a progress sheet stands in for the payment sheet.
        if (state.balanceLoading) {
            // Dismissing the progress sheet clears paymentVisible, so the payment sheet does not
            // pop up later when the balance arrives; skipPartiallyExpanded opens it fully
            // expanded.
            ModalBottomSheet(
                onDismissRequest = { paymentVisible.value = false },
                sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            ) {
                // A centred spinner, shown until balanceLoading turns false and the payment sheet
                // replaces it.
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        } else {
            // Each pay action hides the sheet before calling purchase. Balance pay sends payType
            // 2; WeChat and Alipay both send 1 and are told apart only by the channel.
            SakuraPaymentSheet(
                balance = state.balance,
                payable = totalPrice,
                onDismiss = { paymentVisible.value = false },
                onBalance = {
                    paymentVisible.value = false
                    viewModel.purchase(payType = 2)
                },
                onWechat = {
                    paymentVisible.value = false
                    viewModel.purchase(payType = 1, channel = PaymentChannel.WECHAT)
                },
                onAlipay = {
                    paymentVisible.value = false
                    viewModel.purchase(payType = 1, channel = PaymentChannel.ALIPAY)
                },
            )
        }
    }
}
