/*
 * Builds the bottom sheets for paying a package's shipping: a payment sheet with a coupon row, a
 * fee breakdown and three pay choices, and a standalone coupon picker sheet. Small top-level
 * helpers turn PackageConfirmState data into the coupon label, the amount due, whether balance can
 * pay and the balance subtitle, and the sheets call them again on each recomposition. Paying by
 * balance or Alipay calls onDismiss first and then hands off to the view model. Picking a coupon
 * calls selectCoupon first and then closes the picker. While state.pendingOrderNo is set, the
 * coupon row is greyed and ignores taps.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Picks the coupon row label: the title of the coupon whose couponInstanceId equals couponId; with
 * no match, including a null couponId, it uses the empty-list text or a count text. Example:
 * couponId 7 with ids [3, 7] gives coupon 7's title; couponId null with two coupons gives text.001
 * with value1 "2".
 */
internal fun couponLineText(couponId: Long?, coupons: List<PackageCouponDto>): String =
    coupons.firstOrNull { couponId != null && it.couponInstanceId == couponId }?.title
        ?: if (coupons.isEmpty()) AppCopy.text("copy.package.payment.text.002")
        else AppCopy.text("copy.package.payment.text.001", "value1" to coupons.size.toString())

/** Amount due: the discounted pay amount when present, otherwise the total fee. Used by `balancePayEnabled` below. */
internal fun payableOf(fee: ExpressFeeDto?): Long? =
    fee?.let { value -> value.payAmount ?: value.totalFee }

/**
 * True only when a payable amount exists and the balance covers it. Example: payAmount null and
 * totalFee 480 give payable 480, so balance 500 enables it and 400 does not; a null fee or null
 * balance always gives false.
 */
internal fun balancePayEnabled(balance: Long?, fee: ExpressFeeDto?): Boolean {
    val payable = payableOf(fee) ?: return false
    return balance != null && balance >= payable
}

/**
 * Shows the formatted balance plus a status suffix; a null balance falls back to the fallback
 * text, and a null fee still shows the balance.
 */
internal fun balanceLineSubtitle(balance: Long?, fee: ExpressFeeDto?): String =
    balance?.let { b ->
        val payable = payableOf(fee)
        // The suffix is added only when a payable amount is known and the balance is below it;
        // with no fee the suffix stays empty even though balance pay is disabled.
        val suffix = if (payable != null && b < payable) AppCopy.text("copy.payment.text.001") else ""
        AppCopy.text(
            "copy.payment.text.006",
            "amount" to MoneyFormatter.yuan(b),
            "status_suffix" to suffix,
        )
    } ?: AppCopy.text("copy.payment.fallback.001")

/**
 * Gates the Alipay row on a loaded fee alone; balance and a pending order are not checked here.
 */
internal fun channelEnabled(fee: ExpressFeeDto?): Boolean = fee != null

/**
 * Main payment sheet: reads state for display and sends payments and coupon changes through
 * viewModel; onDismiss is the caller's way to drop the sheet.
 */
@Composable
fun PackagePaymentSheet(state: PackageConfirmState, viewModel: PackageConfirmViewModel, onDismiss: () -> Unit) {
    // Local, non-hoisted flag that opens the nested coupon picker below.
    var showCouponPicker by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open fully expanded instead of stopping at a half
    // height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 40.rpx, topEnd = 40.rpx),
        containerColor = Color.White,
    ) {
        Column(
            Modifier.padding(32.rpx),
            verticalArrangement = Arrangement.spacedBy(20.rpx),
        ) {
            Text(
                text = AppCopy.text("copy.payment.text.024"),
                modifier = Modifier.fillMaxWidth().padding(vertical = 10.rpx),
                fontSize = 32.rsp,
                textAlign = TextAlign.Center,
            )
            val fee = state.fee
            // Once an order number exists, the coupon row is disabled and greyed, so the coupon
            // cannot be changed from here.
            val pending = state.pendingOrderNo != null
            Row(
                Modifier.fillMaxWidth()
                    .background(Color(0xFFF8F6F1), RoundedCornerShape(20.rpx))
                    .clickable(enabled = !pending) { showCouponPicker = true }
                    .padding(horizontal = 24.rpx, vertical = 28.rpx),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    AppCopy.text("copy.package.shipping.coupon"),
                    modifier = Modifier.weight(1f),
                    color = if (pending) textTertiary else textPrimary,
                    fontSize = 28.rsp,
                )
                Text(
                    couponLineText(state.couponId, state.coupons),
                    color = if (pending) textTertiary else sakuraPink,
                    fontSize = 24.rsp,
                )
            }
            // With no fee yet, a placeholder replaces the breakdown; the helpers then keep both
            // balance and Alipay disabled.
            if (fee == null) {
                Text(
                    AppCopy.text("copy.package.payment.text.003"),
                    Modifier.fillMaxWidth().padding(vertical = 24.rpx),
                    color = textTertiary, fontSize = 24.rsp, textAlign = TextAlign.Center,
                )
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(12.rpx)) {
                    PackageFeeLine(AppCopy.text("copy.package.checkout.text.018"), MoneyFormatter.yuan(fee.totalExpressFee))
                    PackageFeeLine(AppCopy.text("copy.package.checkout.text.001"), MoneyFormatter.yuan(fee.totalGuardFee))
                    PackageFeeLine(
                        AppCopy.text("copy.package.checkout.text.006", "value1" to fee.internationalWeight.toString()),
                        MoneyFormatter.yuan(fee.totalInternationalFee),
                    )
                    // Only the discount and total carry a "¥" prefix; the discount also gets a
                    // leading minus sign.
                    PackageFeeLine(AppCopy.text("copy.package.shipping.discount"), "-¥${MoneyFormatter.yuan(fee.couponAmount)}", deepSakura)
                    // Uses the same payAmount-then-totalFee fallback as payableOf, so the total
                    // shown matches the amount the balance is checked against.
                    PackageFeeLine(AppCopy.text("copy.package.checkout.text.008"), "¥${MoneyFormatter.yuan(fee.payAmount ?: fee.totalFee)}", deepSakura)
                }
            }
            val balanceSubtitle = balanceLineSubtitle(state.balance, fee)
            val balanceEnabled = balancePayEnabled(state.balance, fee)
            // "¥" is not a known icon key, so PackagePayChoice draws it as a large glyph; the
            // sheet is dismissed before payBalance is requested.
            PackagePayChoice("¥", AppCopy.text("copy.payment.text.003"), balanceSubtitle, Color(0xFFE08418), balanceEnabled) {
                onDismiss()
                viewModel.payBalance()
            }
            // Passed enabled false, so this row is always greyed and its empty handler never runs.
            PackagePayChoice("wechat", AppCopy.text("copy.payment.text.007"), AppCopy.text("copy.payment.text.018"), Color(0xFF09BB07), false) { }
            // No subtitle is given, so only the title line is shown; the sheet closes before pay
            // starts for the Alipay channel.
            PackagePayChoice("alipay", AppCopy.text("copy.payment.text.011"), null, Color(0xFF1677FF), channelEnabled(fee)) {
                onDismiss()
                viewModel.pay(PaymentChannel.ALIPAY)
            }
            Spacer(Modifier.height(20.rpx))
        }
    }
    // The picker is a second sheet composed beside the payment sheet, which stays open underneath;
    // the flag lives in remember, so it resets once this composable leaves composition. It shows
    // the fuller picker: amounts, conditions and a "no coupon" row.
    if (showCouponPicker) {
        ModalBottomSheet(
            onDismissRequest = { showCouponPicker = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            shape = RoundedCornerShape(topStart = 40.rpx, topEnd = 40.rpx),
            containerColor = Color.White,
        ) {
            // Builds the picker content with a callback that clears the flag, then calls its
            // Content member in that object's scope.
            with(PackageCouponPickerSheetContent(state, viewModel) { showCouponPicker = false }) { Content() }
        }
    }
}

/**
 * Simpler standalone picker: one row per coupon, no "no coupon" row, no check of a pending order,
 * and the chosen coupon's title is tinted sakuraPink.
 */
@Composable
fun PackageCouponPickerSheet(state: PackageConfirmState, viewModel: PackageConfirmViewModel, onDismiss: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 40.rpx, topEnd = 40.rpx),
        containerColor = Color.White,
    ) {
        Column(
            Modifier.padding(32.rpx),
            verticalArrangement = Arrangement.spacedBy(20.rpx),
        ) {
            Text(
                text = AppCopy.text("copy.package.shipping.coupon"),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 32.rsp,
                textAlign = TextAlign.Center,
            )
            // One row per available coupon; picking one applies it and closes the sheet.
            state.coupons.forEach { coupon ->
                val selected = coupon.couponInstanceId == state.couponId
                Row(
                    Modifier.fillMaxWidth()
                        .background(Color(0xFFF8F6F1), RoundedCornerShape(20.rpx))
                        .clickable {
                            // The selection goes to the view model before the sheet is dismissed;
                            // an empty coupon list leaves only the title and spacer.
                            viewModel.selectCoupon(coupon.couponInstanceId)
                            onDismiss()
                        }
                        .padding(horizontal = 24.rpx, vertical = 28.rpx),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        coupon.title,
                        modifier = Modifier.weight(1f),
                        color = if (selected) sakuraPink else textPrimary,
                        fontSize = 28.rsp,
                    )
                }
            }
            Spacer(Modifier.height(20.rpx))
        }
    }
}

/**
 * One breakdown row: the label takes all spare width, so the value sits at the right edge; Top
 * alignment keeps the value level with the first line of a wrapped label.
 */
@Composable
private fun PackageFeeLine(label: String, value: String, color: Color = textPrimary) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.rpx), verticalAlignment = Alignment.Top) {
        Text(label, modifier = Modifier.weight(1f), color = textPrimary, fontSize = 24.rsp)
        Text(value, color = color, fontSize = 24.rsp)
    }
}

/**
 * One payment row: label selects the icon, with "wechat" drawn on a canvas, "alipay" shown as a
 * badge and any other string drawn as a 52.rsp glyph. enabled both gates clicks and greys the icon
 * and title.
 */
@Composable
private fun PackagePayChoice(
    label: String,
    title: String,
    subtitle: String?,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth()
            .background(Color(0xFFF8F6F1), RoundedCornerShape(20.rpx))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 24.rpx, vertical = 28.rpx),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.rpx),
    ) {
        when (label) {
            "wechat" -> Canvas(Modifier.size(52.rpx)) {
                val ink = if (enabled) color else textTertiary
                // The icon is two overlapping ovals with four white dots; all coordinates are
                // fractions of the canvas size, so it scales with the 52.rpx box.
                drawOval(ink, topLeft = Offset(0f, size.height * 0.05f), size = Size(size.width * 0.72f, size.height * 0.61f))
                drawOval(ink, topLeft = Offset(size.width * 0.30f, size.height * 0.40f), size = Size(size.width * 0.70f, size.height * 0.56f))
                listOf(0.22f to 0.29f, 0.48f to 0.29f, 0.53f to 0.62f, 0.80f to 0.62f).forEach { (x, y) ->
                    drawCircle(Color.White, radius = size.width * 0.045f, center = Offset(size.width * x, size.height * y))
                }
            }
            "alipay" -> Box(
                Modifier.size(52.rpx)
                    .semantics { contentDescription = AppCopy.text("copy.payment.text.010") }
                    .background(if (enabled) color else textTertiary, RoundedCornerShape(14.rpx)),
                contentAlignment = Alignment.Center,
            ) {
                // The badge text is drawn in bold white over the tinted rounded square.
                Text(AppCopy.text("copy.payment.text.009"), color = Color.White, fontSize = 28.rsp, fontWeight = FontWeight.Bold)
            }
            else -> Text(label, color = if (enabled) color else textTertiary, fontSize = 52.rsp)
        }
        // Weight 1f lets the text column fill the middle, which pushes the chevron to the far end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(title, color = if (enabled) textPrimary else textTertiary, fontSize = 28.rsp)
            // The subtitle line is drawn only when one is passed, so rows without one keep a
            // single line.
            subtitle?.let {
                Text(it, modifier = Modifier.padding(top = 6.rpx), color = textTertiary, fontSize = 22.rsp)
            }
        }
        Text("›", color = textTertiary, fontSize = 28.rsp)
    }
}
