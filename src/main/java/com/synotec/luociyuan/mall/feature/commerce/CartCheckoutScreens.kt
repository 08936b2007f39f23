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
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
fun CartRoute(
    viewModel: CartViewModel,
    onBack: () -> Unit,
    onLogin: () -> Unit,
    onContinueShopping: () -> Unit,
    onCheckout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // This holds the item waiting for removal to be confirmed, and the dialog shows while it is
    // non-null. Plain remember keeps it only for as long as this composable stays in the
    // composition.
    val pendingRemoval = remember { mutableStateOf<CartItemDto?>(null) }

    // An auth block sends the user straight to login.
    LaunchedEffect(state.blocked?.capability) {
        // The effect is keyed on the capability, so login opens once each time the block changes,
        // not on every recomposition.
        if (state.blocked?.capability == "ANDROID_AUTH") onLogin()
    }

    Scaffold(
        modifier = modifier,
        topBar = { CommerceHeader(AppCopy.text("copy.commerce.cart.title.001"), onBack) },
        bottomBar = {
            if (!state.loading && state.blocked == null && state.items.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The select-all state comes from the view model rather than from this screen.
                    Checkbox(checked = state.allChecked, onCheckedChange = viewModel::toggleAll)
                    Text(AppCopy.text("copy.commerce.cart.text.001"))
                    Spacer(Modifier.weight(1f))
                    Column(horizontalAlignment = Alignment.End) {
                        Text(AppCopy.text("copy.commerce.cart.text.005"), style = MaterialTheme.typography.labelSmall)
                        Text(
                            "¥${MoneyFormatter.yuan(state.selectedTotal)}",
                            color = crimson,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    // Checkout stays disabled until at least one item is checked, whatever the
                    // select-all box shows.
                    SakuraButton(
                        AppCopy.text("copy.commerce.cart.button.002"),
                        onCheckout,
                        modifier = Modifier.width(getRpx(192)).height(getRpx(72)),
                        enabled = state.items.any { it.isChecked },
                    )
                }
            }
        },
    ) { padding ->
        when {
            // Branch order sets precedence: loading, then the auth block, other blocks, error, the
            // empty cart, and only then the list.
            state.loading -> CenterLoading(Modifier.padding(padding))
            // This branch must stay above the general blocked branch. The effect above is already
            // navigating to login, so a spinner shows here instead of the capability pane.
            state.blocked?.capability == "ANDROID_AUTH" -> CenterLoading(Modifier.padding(padding))
            state.blocked != null -> CapabilityPane(state.blocked!!, Modifier.padding(padding), onLogin)
            state.error != null -> ErrorContent(state.error!!, viewModel::retry, Modifier.padding(padding))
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
                // Keying by cartId lets rows keep their identity when items are removed or
                // reordered. The ids must be unique, because LazyColumn rejects duplicate keys.
                items(state.items, key = { it.cartId }) { item ->
                    Card {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(
                                checked = item.isChecked,
                                onCheckedChange = { viewModel.toggle(item, it) },
                            )
                            Column(Modifier.weight(1f).padding(start = 8.dp)) {
                                item.spuTitle?.let {
                                    Text(it, maxLines = 2, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Medium)
                                }
                                item.skuProps?.let { Text(it, color = textSecondary, maxLines = 1) }
                                Spacer(Modifier.height(8.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text("¥${MoneyFormatter.yuan(item.itemAmount)}", fontWeight = FontWeight.Bold, color = crimson)
                                    Spacer(Modifier.weight(1f))
                                    QuantityControl(item.count, { viewModel.setCount(item, it) }, item.stock)
                                    // Removing only marks the item as pending. Nothing is deleted
                                    // until the user confirms in the dialog.
                                    TextButton(onClick = { pendingRemoval.value = item }) {
                                        Text(AppCopy.text("copy.commerce.cart.text.004"))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog sits outside the Scaffold so it overlays the whole screen. Confirm clears the
    // pending item before calling remove, so the dialog closes even as the list updates.
    pendingRemoval.value?.let { item ->
        SakuraConfirmDialog(
            title = AppCopy.text("copy.commerce.cart.text.003"),
            message = AppCopy.text("copy.commerce.cart.text.002"),
            onDismiss = { pendingRemoval.value = null },
            onConfirm = {
                pendingRemoval.value = null
                viewModel.remove(item)
            },
            confirmText = AppCopy.text("copy.commerce.cart.text.004"),
            body = { Text(AppCopy.text("copy.commerce.cart.text.008", "value1" to item.spuTitle.toString())) },
        )
    }
}
