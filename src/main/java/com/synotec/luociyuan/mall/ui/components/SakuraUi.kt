/*
 * Shared Compose building blocks for the mall's pink-themed screens: gradients, width-relative
 * size units, canvas decorations, buttons, tabs, cards and small input controls. Sizes are mostly
 * given in rpx and rsp, which scale design units against the current screen width, so a layout
 * keeps its proportions across devices. Every control is stateless: it draws what it is given and
 * reports taps through callbacks, leaving selection, checked state and counts to the caller.
 */
package com.synotec.luociyuan.mall.ui.components

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.theme.Crimson
import com.synotec.luociyuan.mall.ui.theme.DarkCrimson
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.Gold
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.PageBackground
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.SoftContainer
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

/**
 * Vertical wash from a light pink at the top, through the theme page background, to a warm
 * off-white at the bottom.
 */
val SakuraPageGradient = Brush.verticalGradient(listOf(Color(0xFFFFE6EF), PageBackground, Color(0xFFFFF8EF)))

val SakuraGradient = Brush.linearGradient(listOf(SakuraPink, DeepSakura))

val SakuraCtaGradient = Brush.linearGradient(listOf(Crimson, DarkCrimson))

// Scales a unit of a 750-wide design to the current screen width.
val Int.rpx: Dp
    /**
     * For example, on a 375dp-wide screen 40.rpx is 40 * 375 / 750 = 20dp.
     */
    @Composable get() = (this * LocalConfiguration.current.screenWidthDp / 750f).dp

/**
 * Same scaling as rpx but gives sp, so 26.rsp on a 375dp screen is 13sp, and the system font scale
 * still applies on top of it.
 */
val Int.rsp: TextUnit
    @Composable get() = (this * LocalConfiguration.current.screenWidthDp / 750f).sp

val Float.rpx: Dp
    @Composable get() = (this * LocalConfiguration.current.screenWidthDp / 750f).dp

@Composable
fun SakuraHalftone(modifier: Modifier = Modifier, whiteDots: Boolean = false) {
    // The grid pitch is 16 design units for white dots and 22 for pink ones.
    val rpx = (if (whiteDots) 16 else 22).rpx
    Canvas(modifier) {
        val step = rpx.toPx()
        var y = step / 2
        val rowShift = step / 2
        // Rows and columns both start half a pitch in, so dots sit in the middle of each grid
        // cell. A zero-height or zero-width canvas draws nothing.
        while (y < size.height) {
            var x = rowShift
            while (x < size.width) {
                drawCircle(
                    color = if (whiteDots) Color.White.copy(alpha = 0.09f) else SakuraPink.copy(alpha = (1 - y / size.height) * 0.19f),
                    radius = step * 0.068f,
                    center = Offset(x, y)
                )
                x += step
            }
            y += step
        }
    }
}

@Composable
fun SakuraFlower(modifier: Modifier = Modifier) {
    Canvas(modifier.size(40.rpx)) {
        // Coordinates below are in a 40-unit square scaled by s, so the flower scales with its
        // size.
        val s = size.width / 40f
        repeat(5) { index ->
            rotate(index * 72f, center) {
                // Each petal is 13 units wide, centred horizontally, and runs from 22 to 4 units
                // above the centre. Five copies rotated by 72 degrees close the full circle.
                drawOval(
                    SakuraPink.copy(alpha = 0.85f),
                    Offset(center.x - 6.5f * s, center.y - 22f * s),
                    Size(13f * s, 18f * s)
                )
            }
        }
        // Drawn after the petals so the gold centre, radius 4.5 units, covers their inner tips,
        // which stop 4 units from the middle.
        drawCircle(Gold, s * 4.5f)
    }
}

@Composable
fun SakuraHeader(title: String, onBack: (() -> Unit)? = null, trailing: @Composable (() -> Unit)? = null) {
    // The bar is a fixed 44dp tall. The title stays centred whether or not a back button or
    // trailing content is shown.
    Box(Modifier.fillMaxWidth().height(44.dp).background(Color(0xFFFCE7EF))) {
        if (onBack != null) {
            // The leading button appears only when onBack is supplied. Its icon content is
            // ComposableSingletonsSakuraUi.backIcon.
            IconButton(onBack, Modifier.align(Alignment.CenterStart), content = ComposableSingletonsSakuraUi.backIcon)
        }
        Text(title, Modifier.align(Alignment.Center), color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Normal)
        if (trailing != null) Box(Modifier.align(Alignment.CenterEnd)) { trailing() }
    }
}

@Composable
fun SakuraButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, cta: Boolean = true) {
    Box(
        modifier.clip(CircleShape).background(if (cta) SakuraCtaGradient else SakuraGradient, CircleShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 24.rpx, vertical = 10.rpx),
        contentAlignment = Alignment.Center
    ) { Text(text, color = Color.White.copy(alpha = if (enabled) 1f else .5f), fontSize = 26.rsp, maxLines = 1) }
}

@Composable
fun SakuraPillButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true, selected: Boolean = false, fullWidth: Boolean = false) {
    // When selected, the pill has a transparent fill with a Crimson outline and text. Otherwise it
    // has a SoftContainer fill with DeepSakura outline and text. Disabled dims both outline and
    // text to 0.4 alpha.
    val color = if (selected) Crimson else DeepSakura
    Box(
        modifier.then(if (fullWidth) Modifier.fillMaxWidth() else Modifier)
            .clip(CircleShape)
            .background(if (selected) Color.Transparent else SoftContainer)
            .border(1.rpx, color.copy(alpha = if (enabled) 1f else .4f), CircleShape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 28.rpx, vertical = 14.rpx),
        contentAlignment = Alignment.Center
    ) { Text(text, color = color.copy(alpha = if (enabled) 1f else .4f), fontSize = 24.rsp, maxLines = 1) }
}

@Composable
fun SakuraTabs(labels: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        labels.forEachIndexed { index, label ->
            Column(
                Modifier.weight(1f).clickable { onSelect(index) }.padding(top = 24.rpx),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(label, color = if (index == selectedIndex) DeepSakura else TextSecondary, fontSize = 26.rsp)
                Spacer(Modifier.height(20.rpx))
                Box(
                    Modifier.size(width = 44.rpx, height = 4.rpx)
                        .background(if (index == selectedIndex) DeepSakura else Color.Transparent, CircleShape)
                )
            }
        }
    }
}

@Composable
fun SakuraCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The Surface corner radius matches sakuraShadow's default 24.rpx, so the white card sits
    // exactly over the shadowed rectangle drawn behind it.
    Surface(modifier.sakuraShadow(), shape = RoundedCornerShape(24.rpx), color = Color.White) { Column(horizontalAlignment = Alignment.Start, content = content) }
}

@Composable
fun Modifier.sakuraShadow(
    cornerRadius: Dp = 24.rpx,
    blurRadius: Dp = 24.rpx,
    offsetY: Dp = 8.rpx,
    alpha: Float = 0.08f
): Modifier = this.drawBehind {
    // The native Paint is used because its shadow layer can tint the shadow pink. The white
    // rectangle itself is hidden by content of the same shape, so only the blurred pink halo below
    // it shows.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        // The shadow has no horizontal offset and falls only downward by offsetY.
        setShadowLayer(blurRadius.toPx(), 0f, offsetY.toPx(), SakuraPink.copy(alpha = alpha).toArgb())
    }
    drawContext.canvas.nativeCanvas.drawRoundRect(
        0f, 0f, size.width, size.height,
        cornerRadius.toPx(), cornerRadius.toPx(),
        paint
    )
}

@Composable
fun SakuraMembershipEmblem(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Coordinates are in a 220-unit space scaled by width only, with radii and positions all
        // derived from size.width.
        val s = size.width / 220f
        drawCircle(
            Brush.radialGradient(listOf(Color(0xFFFFD84D).copy(alpha = 0.595f), Color(0xFFFF8A3D).copy(alpha = 0.3825f), Color.Transparent)),
            radius = size.width / 2
        )
        repeat(5) { i ->
            rotate(i * 72f, Offset(110 * s, 128 * s)) {
                // Petals are 60 by 78 units. They end 4 units above the pivot at (110, 128) and
                // are turned five times by 72 degrees around it.
                drawOval(
                    Color.White.copy(alpha = 0.7225f),
                    Offset(80 * s, 46 * s),
                    Size(60 * s, 78 * s)
                )
            }
        }
        // The rose dot of radius 16 sits at (110, 110), 18 units above the petal pivot.
        drawCircle(DeepSakura.copy(alpha = 0.85f), 16 * s, Offset(110 * s, 110 * s))
    }
}

@Composable
fun SakuraCopyright(modifier: Modifier = Modifier) =
    Text(AppCopy.text("copy.common.ui.text.004"), modifier.fillMaxWidth().padding(vertical = 32.rpx), color = TextTertiary, fontSize = 20.rsp, textAlign = TextAlign.Center)

@Composable
fun SakuraCheck(checked: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) =
    Box(
        modifier.size(40.rpx).clip(CircleShape).background(if (checked) SakuraPink else Color.White)
            .border(1.dp, if (checked) SakuraPink else OutlinePink, CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) { if (checked) Text("\u2713", color = Color.White, fontSize = 28.rsp) }

@Composable
fun SakuraStepper(value: Int, decrease: () -> Unit, increase: () -> Unit, decreaseEnabled: Boolean = true, increaseEnabled: Boolean = true) {
    // The stepper never changes value itself. It only calls decrease or increase, so bounds are
    // kept by the caller through the enabled flags.
    Row(horizontalArrangement = Arrangement.spacedBy(2.rpx), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(44.rpx).background(SoftContainer).clickable(enabled = decreaseEnabled, onClick = decrease), Alignment.Center) {
            // A disabled side greys its symbol to TextTertiary and ignores taps, but keeps its
            // background.
            Text("\u2212", color = if (decreaseEnabled) TextSecondary else TextTertiary, fontSize = 26.rsp)
        }
        Text(
            value.toString(),
            Modifier.width(58.rpx).background(SoftContainer).padding(vertical = 7.rpx),
            color = TextPrimary,
            fontSize = 24.rsp,
            textAlign = TextAlign.Center
        )
        Box(Modifier.size(44.rpx).background(SoftContainer).clickable(enabled = increaseEnabled, onClick = increase), Alignment.Center) {
            Text("+", color = if (increaseEnabled) TextSecondary else TextTertiary, fontSize = 26.rsp)
        }
    }
}
