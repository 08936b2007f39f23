/*
 * Renders a payment confirmation page from caller-supplied order number, amount and payment
 * method, without loading or checking any data itself. One infinite animation phase drives three
 * pulsing rings behind a check badge. A white card shows the formatted amount and then label/value
 * rows built by PaymentResultRow. Two buttons at the bottom hand control back through onHome and
 * onOrder. The only state held here is that animation phase and the page scroll position.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraHalftone
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.gold
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * orderNo and paymentMethod are shown verbatim, and amount goes only through MoneyFormatter.yuan.
 * The modifier is applied to the outer scrolling column, so callers can add insets without
 * affecting the inner layout.
 */
@Composable
fun PaymentSuccessScreen(
    orderNo: String,
    amount: Long,
    paymentMethod: String,
    onHome: () -> Unit,
    onOrder: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A single transition feeds all three rings, so they stay in step. With infiniteRepeatable's
    // default restart mode, phase climbs linearly from 0 to 1 over 2000 ms and then jumps back to
    // 0.
    val transition = rememberInfiniteTransition(label = "payment-pulse")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(animation = tween(durationMillis = 2_000, easing = LinearEasing)),
        label = "phase",
    )

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
            .verticalScroll(rememberScrollState()),
    ) {
        // The header has a fixed height of 420 rpx, so the rings and sparkles positioned inside it
        // by offsets stay in place whatever the text lengths are.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(420.rpx),
            contentAlignment = Alignment.Center,
        ) {
            // Three staggered rings that grow and fade out in a loop.
            repeat(3) { index ->
                val localPhase = (phase + index * 0.3f) % 1f
                // Each ring is shifted by 0.3 of a cycle, which is 600 ms. For example, at phase
                // 0.8 the ring phases are 0.8, 0.1 (1.1 % 1) and 0.4 (1.4 % 1). Because
                // graphicsLayer comes before border, the border is drawn inside the layer and is
                // scaled and faded with it.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = 130.rpx)
                        .size(240.rpx)
                        .graphicsLayer {
                            // Scale runs from 0.85 at local phase 0 towards 1.6 as the phase nears
                            // 1. At 0.4 it is 1.15 with alpha 0.6. Alpha reaches almost zero just
                            // before the wrap, so the jump back to a small ring is not visible.
                            // The layer scaling does not change layout size, so growing rings
                            // never push other content.
                            scaleX = 0.85f + localPhase * 0.75f
                            scaleY = scaleX
                            alpha = 1f - localPhase
                        }
                        .border(1.5.dp, Color(0xFF5FE3C0).copy(alpha = 0.5f), CircleShape),
                )
            }

            // Sparkles are placed relative to a corner. With TopEnd, a negative x offset moves the
            // glyph leftwards from the right edge.
            Text("✦", modifier = Modifier.align(Alignment.TopStart).offset(x = 200.rpx, y = 120.rpx), color = gold, fontSize = 26.rsp)
            Text("✦", modifier = Modifier.align(Alignment.TopEnd).offset(x = (-190).rpx, y = 180.rpx), color = sakuraPink, fontSize = 20.rsp)
            Text("✦", modifier = Modifier.align(Alignment.TopStart).offset(x = 170.rpx, y = 300.rpx), color = Color(0xFF7B5CFF), fontSize = 22.rsp)

            // Declared after the rings and sparkles, so Box draws this badge and title on top of
            // them. contentAlignment centres it in the header.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = Modifier
                        .size(160.rpx)
                        .background(
                            Brush.linearGradient(listOf(Color(0xFF5FE3C0), Color(0xFF2DD6FF))),
                            CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // contentDescription is null, so accessibility services skip the icon and the
                    // headline text below carries the meaning.
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(56.rpx),
                        tint = Color.White,
                    )
                }
                Text(
                    text = AppCopy.text("copy.payment.success.text.002"),
                    modifier = Modifier.padding(top = 28.rpx),
                    color = textPrimary,
                    fontSize = 44.rsp,
                    letterSpacing = 2.rsp,
                )
                // This subtitle is a fixed literal, unlike the other labels here, which all come
                // from AppCopy.
                Text(
                    text = "PAYMENT COMPLETED",
                    modifier = Modifier.padding(top = 12.rpx),
                    color = textTertiary,
                    fontSize = 20.rsp,
                    letterSpacing = 5.rsp,
                )
            }
        }

        // Padding is applied before fillMaxWidth, so the card is inset 32 rpx on each side. clip
        // comes before background, so the white fill and the halftone both get the rounded
        // corners.
        Box(
            modifier = Modifier
                .padding(horizontal = 32.rpx)
                .fillMaxWidth()
                .clip(RoundedCornerShape(32.rpx))
                .background(Color.White),
            contentAlignment = Alignment.TopStart,
        ) {
            // matchParentSize takes the size the Column gives the Box rather than adding its own,
            // so the halftone never changes the card height. Being first, it is drawn behind the
            // text.
            SakuraHalftone(modifier = Modifier.matchParentSize())
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = AppCopy.text("copy.payment.success.text.001"),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 40.rpx),
                    color = textTertiary,
                    fontSize = 24.rsp,
                    textAlign = TextAlign.Center,
                )
                // Bottom alignment lines the small currency sign up with the base of the large
                // amount. The sign's extra 8 rpx bottom padding lifts it slightly off that edge.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.rpx, bottom = 36.rpx),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    Text(
                        text = "¥",
                        modifier = Modifier.padding(end = 8.rpx, bottom = 8.rpx),
                        color = deepSakura,
                        fontSize = 32.rsp,
                    )
                    // Only the number is formatted here; the currency symbol is the separate Text
                    // just before it.
                    Text(
                        text = MoneyFormatter.yuan(amount),
                        color = deepSakura,
                        fontSize = 72.rsp,
                    )
                }

                HorizontalDivider(thickness = 1.rpx, color = outlinePink)

                Column(
                    modifier = Modifier.padding(horizontal = 32.rpx, vertical = 36.rpx),
                    verticalArrangement = Arrangement.spacedBy(24.rpx),
                ) {
                    // Both rows sit in a column spaced 24 rpx apart. Any empty value string is
                    // shown as a blank value column.
                    PaymentResultRow(AppCopy.text("copy.payment.success.text.005"), orderNo)
                    PaymentResultRow(AppCopy.text("copy.payment.success.text.003"), paymentMethod)
                }
            }
        }

        // Both buttons use weight(1f), so they split the row width equally after the 20 rpx gap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.rpx, vertical = 40.rpx),
            horizontalArrangement = Arrangement.spacedBy(20.rpx),
            verticalAlignment = Alignment.Top,
        ) {
            // clip comes before clickable, so the press ripple is confined to the pill shape.
            // CircleShape on an 88 rpx tall box gives fully rounded ends.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(88.rpx)
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(1.5.dp, sakuraPink, CircleShape)
                    .clickable(onClick = onHome),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = AppCopy.text("copy.payment.success.text.006"),
                    color = deepSakura,
                    fontSize = 28.rsp,
                )
            }
            // Given the same weight and height as the outlined button, so the pair matches in
            // size.
            SakuraButton(
                text = AppCopy.text("copy.payment.success.button.001"),
                onClick = onOrder,
                modifier = Modifier
                    .weight(1f)
                    .height(88.rpx),
                cta = false,
            )
        }
    }
}

/**
 * The label keeps its natural width while the value takes the remaining space through weight, with
 * its text aligned to the end. A long order number therefore wraps inside the value column instead
 * of squeezing the label. Top alignment keeps the label level with the value's first line when it
 * wraps.
 */
@Composable
private fun PaymentResultRow(
    label: String,
    value: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(text = label, color = textTertiary, fontSize = 24.rsp)
        Text(
            text = value,
            modifier = Modifier
                .weight(1f)
                .padding(start = 20.rpx),
            color = textPrimary,
            fontSize = 24.rsp,
            textAlign = TextAlign.End,
        )
    }
}
