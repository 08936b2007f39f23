/*
 * Renders the shipping checkout from one view-model state snapshot: an address card, the goods
 * rows, a fee summary, an agreement check and a bottom bar with the payable total. Taps go to the
 * view model or to the navigation callbacks. The screen keeps one local flag, showPayment, and the
 * pay button only sets it. That flag opens PackagePaymentSheet, and the sheet closes itself by
 * clearing it.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/** 下单发货：收货地址、商品、运费与优惠券，选择支付方式后支付。 */
@Composable
fun PackageConfirmScreen(
    viewModel: PackageConfirmViewModel,
    onBack: () -> Unit,
    onAddAddress: () -> Unit,
    onManageAddresses: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State object is kept as well as its value because PackageConfirmActions is given the
    // State, so it reads the newest value rather than this snapshot.
    val state = viewModel.state.collectAsState()
    val current = state.value
    val context = LocalContext.current
    // Held with remember, not rememberSaveable, so the flag survives recomposition but a
    // configuration change closes the sheet.
    var showPayment by remember { mutableStateOf(false) }
    // The effect is keyed on the message, so it restarts only when the text changes. A null
    // message shows nothing; a non-null one gets one short toast and then consumeMessage is
    // called.
    LaunchedEffect(current.message) {
        current.message?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeMessage()
        }
    }
    Column(modifier.fillMaxSize().background(sakuraPageGradient)) {
        SakuraHeader(AppCopy.text("copy.package.checkout.title.001"), onBack)
        // While loading, the spinner takes the weighted slot and the bottom bar is not drawn, so
        // the pay button is absent.
        if (current.loading) {
            LoadingPane(Modifier.weight(1f).fillMaxWidth())
        } else {
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(24.rpx),
                verticalArrangement = Arrangement.spacedBy(20.rpx),
            ) {
                // The card stops responding to taps once pendingOrderNo is set. Otherwise an empty
                // addresses list sends a tap to onAddAddress, and any saved address sends it to
                // onManageAddresses.
                item {
                    val address = current.selectedAddress
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.rpx)).background(Color.White)
                            .clickable(enabled = current.pendingOrderNo == null) {
                                if (current.addresses.isEmpty()) onAddAddress() else onManageAddresses()
                            }
                            .padding(28.rpx),
                        verticalArrangement = Arrangement.spacedBy(8.rpx),
                    ) {
                        if (address == null) {
                            Text(AppCopy.text("copy.package.checkout.text.015"), color = deepSakura, fontSize = 28.rsp)
                        } else {
                            Text("${address.name}  ${address.mobile}", color = textPrimary, fontSize = 28.rsp)
                            Text(address.fullAddress, color = textSecondary, fontSize = 24.rsp)
                        }
                    }
                }
                // Rows are keyed by subOrderId so Compose keeps each row's state across updates;
                // LazyColumn throws if two items share a key.
                items(current.items, key = { it.subOrderId }) { item ->
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.rpx)).background(Color.White).padding(20.rpx),
                        horizontalArrangement = Arrangement.spacedBy(16.rpx),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        AsyncImage(item.cover, item.spuTitle, Modifier.width(120.rpx).aspectRatio(1f).clip(RoundedCornerShape(12.rpx)), contentScale = ContentScale.Crop)
                        Column(Modifier.weight(1f)) {
                            Text(item.spuTitle, color = textPrimary, fontSize = 26.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text(item.skuTitle, color = textTertiary, fontSize = 22.rsp, maxLines = 1)
                        }
                        Text("x${item.safeQuantity}", color = deepSakura, fontSize = 26.rsp)
                    }
                }
                item {
                    Column(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(20.rpx)).background(Color.White).padding(28.rpx),
                        verticalArrangement = Arrangement.spacedBy(12.rpx),
                    ) {
                        // Sums safeQuantity, the same value each row shows: quantities 2 and 3
                        // give "5", and an empty list gives "0".
                        PackageInfoRow(AppCopy.text("copy.package.checkout.text.004"), current.items.sumOf { it.safeQuantity }.toString())
                        PackageInfoRow(AppCopy.text("copy.package.shipping.coupon"), couponLineText(current.couponId, current.coupons))
                        val fee = current.fee
                        // Until fee is known, a placeholder line replaces the breakdown and the
                        // pay button below stays disabled.
                        if (fee == null) {
                            Text(AppCopy.text("copy.package.checkout.text.020"), color = textTertiary, fontSize = 24.rsp)
                        } else {
                            PackageInfoRow(AppCopy.text("copy.package.checkout.text.018"), "¥${MoneyFormatter.yuan(fee.totalExpressFee)}")
                            // The minus sign is added here, so a positive couponAmount reads as a
                            // deduction.
                            PackageInfoRow(AppCopy.text("copy.package.shipping.discount"), "-¥${MoneyFormatter.yuan(fee.couponAmount)}")
                            // payableOf can return null; that falls back to 0L, so the line then
                            // shows a formatted zero.
                            PackageInfoRow(AppCopy.text("copy.package.checkout.text.008"), "¥${MoneyFormatter.yuan(payableOf(fee) ?: 0L)}", deepSakura)
                        }
                        Text(AppCopy.text("copy.package.shipping.rules"), color = textTertiary, fontSize = 20.rsp)
                    }
                }
                item {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.rpx)) {
                        // The toggle sends the negation of the snapshot value, so each tap flips
                        // the flag the screen last drew.
                        SakuraCheck(current.agreementAccepted, { viewModel.setAgreement(!current.agreementAccepted) })
                        Text(AppCopy.text("copy.package.checkout.agreement"), color = textSecondary, fontSize = 22.rsp)
                    }
                }
                // Added only once an order number exists. PackageConfirmActions returns a function
                // that is invoked with this item scope as receiver.
                if (current.pendingOrderNo != null) item { PackageConfirmActions(viewModel, state)(this) }
            }
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 24.rpx, vertical = 16.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Calls payableOf like the summary does, but passes the possibly null fee straight
                // in; a null result also ends as 0L.
                Text(
                    AppCopy.text("copy.package.checkout.text.008") + " ¥" + MoneyFormatter.yuan(payableOf(current.fee) ?: 0L),
                    Modifier.weight(1f),
                    color = deepSakura,
                    fontSize = 30.rsp,
                )
                // Enabled only when no payment is running and a fee exists; the label key switches
                // while paying.
                SakuraButton(
                    AppCopy.text(if (current.paying) "copy.package.checkout.text.007" else "copy.package.checkout.text.016"),
                    onClick = { showPayment = true },
                    enabled = !current.paying && current.fee != null,
                )
            }
        }
    }
    // Placed outside the Column so it overlays the page. It gets the same snapshot and clears
    // showPayment through its dismiss lambda.
    if (showPayment) PackagePaymentSheet(current, viewModel) { showPayment = false }
}
