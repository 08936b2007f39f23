/*
 * Builds the on-screen pieces of a lottery screen: a modifier that paints a glowing disc, two
 * helpers that pick button label text from the remaining draw count and credit cost, a ticker that
 * cycles through win notices, and a rules dialog. The ticker keeps an index in state that resets
 * whenever a new wins list arrives, advances it from a coroutine every two seconds, and slides
 * between entries with AnimatedContent. The rules dialog renders the description as HTML inside a
 * height-capped scroll area, or shows fallback copy when the description is null or blank.
 */
package com.synotec.luociyuan.mall.feature.lottery

import android.graphics.Paint
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.ProductRichDescription
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import kotlinx.coroutines.delay

// Draws a filled circle with a soft pink shadow behind the content.
fun Modifier.lotteryGlow(
    blur: Dp,
    dy: Dp,
    opacity: Float,
    fill: Color = Color(0xFF2A1733),
): Modifier = drawBehind {
    // A new Android Paint is built on each draw pass; the shadow is offset only downward by dy,
    // with no horizontal shift, and blurred by blur.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fill.toArgb()
        setShadowLayer(blur.toPx(), 0f, dy.toPx(), Color(0xFFFF3D8A).copy(alpha = opacity).toArgb())
    }
    // The radius is half the smaller side, so on a 100×60 px box the circle has radius 30 and
    // stays inside the bounds, centered.
    drawContext.canvas.nativeCanvas.drawCircle(center.x, center.y, size.minDimension / 2, paint)
}

/**
 * The branches are checked in order: any positive drawCount wins, otherwise a positive cost,
 * otherwise generic copy. For example, (0, 50) gives text.053 with 50 and (3, 50) gives text.013
 * with 3.
 */
fun lotteryPlusCountLabel(drawCount: Int, costCredits: Long): String =
    if (drawCount > 0) AppCopy.text("copy.lottery.text.013", "value1" to "$drawCount")
    else if (costCredits > 0) AppCopy.text("copy.lottery.text.053", "value1" to "$costCredits")
    else AppCopy.text("copy.lottery.text.005")

/**
 * Non-empty only when no draws remain and the cost is positive: (0, 50) gives text.052 with 50,
 * while (2, 50) or (0, 0) give "".
 */
fun lotteryPlusGoLabel(drawCount: Int, costCredits: Long): String =
    if (drawCount <= 0 && costCredits > 0) {
        AppCopy.text("copy.lottery.text.052", "value1" to "$costCredits")
    } else ""

@Composable
fun LotteryLiveTicker(wins: List<LotteryWinDto>) {
    // The early return runs before any state is remembered, so an empty list renders nothing at
    // all.
    if (wins.isEmpty()) return
    // Keying on wins resets the index to 0 for each new list, so an index from a longer earlier
    // list is not carried over.
    var index by remember(wins) { mutableIntStateOf(0) }
    LaunchedEffect(wins) {
        // With only one entry there is nothing to rotate to, so no timer loop starts.
        if (wins.size <= 1) return@LaunchedEffect
        while (true) {
            delay(2_000)
            // With 3 wins the index goes 0, 1, 2, 0 at two-second steps; the loop ends only when
            // the effect is cancelled by a new list or by leaving composition.
            index = (index + 1) % wins.size
        }
    }
    // Fades the live dot from full opacity to 0.45 over 700 ms and back, repeating indefinitely.
    val liveTransition = rememberInfiniteTransition(label = "live-dot")
    val liveAlpha by liveTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0.45f,
        animationSpec = infiniteRepeatable(animation = tween(700), repeatMode = RepeatMode.Reverse),
        label = "live-alpha",
    )
    Row(
        modifier = Modifier
            .width(654.rpx)
            .height(68.rpx)
            .clip(RoundedCornerShape(16.rpx))
            .background(Color(0x0DFFFFFF))
            .padding(horizontal = 24.rpx),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot takes the animated alpha through its graphics layer, so only its opacity pulses.
        Box(
            modifier = Modifier
                .size(10.rpx)
                .graphicsLayer { alpha = liveAlpha }
                .background(Color(0xFF5FE3C0), CircleShape),
        )
        Text(
            text = "LIVE",
            modifier = Modifier.padding(start = 8.rpx, end = 16.rpx),
            color = Color(0xFF5FE3C0),
            fontSize = 20.rsp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 1.rsp,
        )
        // The incoming entry slides in from below while the outgoing one exits upward; weight
        // gives the notice all width left after the dot and label. The index is clamped to the
        // list's range before reading from it.
        AnimatedContent(
            targetState = index,
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(0.rpx)),
            transitionSpec = {
                slideInVertically { it } togetherWith slideOutVertically { -it }
            },
            label = "own-win-notice",
        ) { targetIndex ->
            val win = wins[targetIndex.coerceIn(wins.indices)]
            Text(
                text = AppCopy.text("copy.lottery.text.008", "value1" to win.title.toString()),
                color = Color(0xFFEFE4F5),
                fontSize = 24.rsp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun LotteryPlusRules(
    description: String?,
    onDismiss: () -> Unit,
) {
    // Confirm and dismiss both call onDismiss, so the dialog only shows information and closes.
    SakuraConfirmDialog(
        title = AppCopy.text("copy.lottery.text.049"),
        confirmText = AppCopy.text("copy.lottery.text.030"),
        onDismiss = onDismiss,
        onConfirm = onDismiss,
    ) {
        // Tall rules are capped at 560 rpx and scroll inside the dialog.
        Column(
            modifier = Modifier
                .heightIn(max = 560.rpx)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (!description.isNullOrBlank()) {
                // Newlines are turned into <br> so plain-text line breaks still show when rendered
                // as HTML.
                ProductRichDescription(
                    html = description.replace("\n", "<br>"),
                    color = Color(0xFF555555),
                )
            } else {
                Text(
                    text = AppCopy.text("copy.lottery.text.038"),
                    color = Color(0xFF555555),
                    fontSize = 28.rsp,
                )
            }
        }
    }

}
