/*
 * Builds the lottery screen's content as lazy-list items whose makeup depends on whether the user
 * has joined, plus a pill-shaped label used for wheel actions. The pill can be clickable and can
 * fade in and out to draw attention.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

// Items of the lottery content list; joined entries show the result and invite sections,
// the others show the join bars.
private fun LazyListScope.lotteryContentItems(
    joined: Boolean,
    tiers: List<Int?>,
    detail: LotteryDetailDto,
    onProductClick: () -> Unit,
    resultText: String,
    invites: List<*>,
    drawing: Boolean,
    canDraw: Boolean,
    outcome: LotteryOutcome,
    onDraw: () -> Unit,
    drawCount: Int,
    onShare: () -> Unit,
    onPrimaryAction: () -> Unit,
    onJoin: () -> Unit,
    onInvite: () -> Unit,
) {
    // The product visual is always the first row, whether or not the user has joined.
    item { ProductVisual(detail, onProductClick) }
    if (joined) {
        item { DrawResultTitle() }
        item { DrawResultCard(resultText) }
    }
    // The draw data and progress blocks appear in both states and get `joined` so they can change
    // their own content.
    item { DrawDataBlock(joined, invites, drawing, canDraw, outcome, onDraw, drawCount, detail, onShare) }
    item { ProgressBlock(joined, onPrimaryAction, onJoin, resultText) }
    if (joined) {
        item { LuckInviteCard(invites, onInvite) }
        // The tier table is added only when there are tiers, so no empty table is shown.
        if (tiers.isNotEmpty()) {
            item { TierTable(tiers) }
        }
    } else {
        item { PaidJoinBar(onJoin) }
        item { FreeTaskBar(detail) }
    }
}

@Composable
private fun WheelPill(text: String, background: Color, contentColor: Color, borderColor: Color = Color.Transparent, onClick: (() -> Unit)? = null, wide: Boolean = false, blinking: Boolean = false) {
    // The transition runs even when `blinking` is false; its value is simply not used in that
    // case.
    val transition = rememberInfiniteTransition(label = "share-blink")
    // Alpha goes from 1 to 0.45 over 800 ms and back again, so one full blink takes 1600 ms.
    val shareAlpha by transition.animateFloat(1f, 0.45f, infiniteRepeatable(tween(1600 / 2), RepeatMode.Reverse), label = "share-alpha")
    // The graphics layer comes before background and border, so the fade covers the whole pill.
    // Clickable comes before padding, so taps on the 28 or 32 rpx side padding still count.
    Box(modifier = Modifier.height(getRpx(64)).graphicsLayer { alpha = if (blinking) shareAlpha else 1f }.background(background, CircleShape).border(getRpx(1), borderColor, CircleShape).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(horizontal = if (wide) getRpx(32) else getRpx(28)), contentAlignment = Alignment.Center) {
        Text(text, color = contentColor, fontSize = getRsp(26), fontWeight = FontWeight.Medium)
    }
}
