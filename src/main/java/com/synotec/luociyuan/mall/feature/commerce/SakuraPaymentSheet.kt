/*
 * Shows a modal bottom sheet with up to three payment rows (balance, "wechat" and "alipay") and
 * passes each tap to the caller's callback. SakuraPaymentSheet works out each row's subtitle and
 * selected flag from balance, payable and the enabled flags. PaymentChoice draws one row and uses
 * selected both to colour it and to allow clicks, so a row that is not selected cannot be tapped.
 * The shown code only closes the sheet through onDismissRequest calling onDismiss; whether a
 * choice also closes it is up to the callbacks.
 */
package com.synotec.luociyuan.mall.feature.commerce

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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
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
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SakuraPaymentSheet(
    balance: Long?,
    payable: Long,
    onDismiss: () -> Unit,
    onBalance: () -> Unit,
    onWechat: () -> Unit,
    onAlipay: () -> Unit,
    showBalance: Boolean = true,
    wechatEnabled: Boolean = false,
    alipayEnabled: Boolean = true,
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-height stop.
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheet,
        shape = RoundedCornerShape(topStart = 40.rpx, topEnd = 40.rpx),
        containerColor = Color.White,
    ) {
        Column(
            modifier = Modifier.padding(32.rpx),
            verticalArrangement = Arrangement.spacedBy(20.rpx),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                AppCopy.text("copy.payment.text.024"),
                modifier = Modifier.fillMaxWidth().padding(top = 10.rpx, bottom = 10.rpx),
                fontSize = 32.rsp,
                textAlign = TextAlign.Center,
            )
            // Only the balance row can be hidden; the two other rows are always shown.
            if (showBalance) {
                // The row is selectable only when the balance is known and at least the amount
                // due: balance 800 with payable 800 can be tapped, but 799 cannot. In the 799 case
                // the subtitle also gets the copy.payment.text.001 suffix, and because both use
                // the same comparison the suffix and the dimmed state always agree.
                PaymentChoice(
                    icon = "¥",
                    title = AppCopy.text("copy.payment.text.003"),
                    subtitle = balance?.let {
                        // A null balance skips this template and shows the fallback text instead;
                        // a missing suffix is passed as an empty string so the template still gets
                        // every placeholder.
                        AppCopy.text(
                            "copy.payment.text.006",
                            "amount" to MoneyFormatter.yuan(it).toString(),
                            "status_suffix" to if (it < payable) AppCopy.text("copy.payment.text.001") else "",
                        )
                    } ?: AppCopy.text("copy.payment.fallback.001"),
                    color = Color(0xFFE08418),
                    selected = balance != null && balance >= payable,
                    onClick = onBalance,
                )
            }
            // When enabled, the subtitle is null and only the title shows; when disabled, a reason
            // line appears and the row is dimmed and cannot be clicked.
            PaymentChoice(
                icon = "wechat",
                title = AppCopy.text("copy.payment.text.007"),
                subtitle = if (wechatEnabled) null else AppCopy.text("copy.payment.text.018"),
                color = Color(0xFF09BB07),
                selected = wechatEnabled,
                onClick = onWechat,
            )
            PaymentChoice(
                icon = "alipay",
                title = AppCopy.text("copy.payment.text.011"),
                subtitle = if (alipayEnabled) null else AppCopy.text("copy.payment.text.017"),
                color = Color(0xFF1677FF),
                selected = alipayEnabled,
                onClick = onAlipay,
            )
            Spacer(Modifier.height(20.rpx))
        }
    }
}

/**
 * Draws one tappable row: an icon chosen by key, then a title with an optional subtitle, then a
 * trailing chevron. Everything that depends on selected is tinted grey when it is false.
 */
@Composable
private fun PaymentChoice(icon: String, title: String, subtitle: String?, color: Color, selected: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded background is the touch target; enabled
    // = selected turns off both the click and its ripple for rows that are not selected.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF8F6F1), RoundedCornerShape(20.rpx))
            .clickable(enabled = selected, onClick = onClick)
            .padding(horizontal = 24.rpx, vertical = 28.rpx),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.rpx),
    ) {
        // The two reserved keys draw custom marks; any other string is drawn as a literal glyph,
        // which is how the balance row shows "¥".
        when (icon) {
            // Drawn chat-bubble mark: two overlapping ovals with white dots as eyes.
            "wechat" -> Canvas(Modifier.size(52.rpx)) {
                val tint = if (selected) color else TextTertiary
                drawOval(tint, topLeft = Offset(0f, size.height * 0.05f), size = Size(size.width * 0.72f, size.height * 0.61f))
                drawOval(tint, topLeft = Offset(size.width * 0.30f, size.height * 0.40f), size = Size(size.width * 0.70f, size.height * 0.56f))
                // Dot centres are fractions of the canvas size, so the mark scales with the 52.rpx
                // box; for example 0.22f on a 100px-wide canvas puts a dot at x = 22.
                listOf(0.22f to 0.29f, 0.48f to 0.29f, 0.53f to 0.62f, 0.80f to 0.62f).forEach { (x, y) ->
                    drawCircle(Color.White, radius = size.width * 0.045f, center = Offset(size.width * x, size.height * y))
                }
            }
            "alipay" -> Box(
                modifier = Modifier
                    .size(52.rpx)
                    .semantics(mergeDescendants = false) {
                        // Gives the drawn badge a spoken label; mergeDescendants = false keeps
                        // this node separate from the row's own semantics.
                        contentDescription = AppCopy.text("copy.payment.text.010")
                    }
                    .background(if (selected) color else TextTertiary, RoundedCornerShape(14.rpx)),
                contentAlignment = Alignment.Center,
            ) {
                Text(AppCopy.text("copy.payment.text.009"), color = Color.White, fontSize = 28.rsp, fontWeight = FontWeight.Bold)
            }
            else -> Text(icon, color = if (selected) color else TextTertiary, fontSize = 52.rsp)
        }
        // weight(1f) takes up all the width left over, which pushes the chevron to the trailing
        // edge.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(title, color = if (selected) TextPrimary else TextTertiary, fontSize = 28.rsp)
            subtitle?.let { Text(it, modifier = Modifier.padding(top = 6.rpx), color = TextTertiary, fontSize = 22.rsp) }
        }
        // The chevron stays grey whether or not the row is selected.
        Text("›", color = TextTertiary, fontSize = 28.rsp)
    }
}
