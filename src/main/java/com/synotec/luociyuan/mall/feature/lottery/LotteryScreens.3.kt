/*
 * Draws the lottery wheel in two looks, energy or coin, and animates it to land on the slot for a
 * finished draw. The prize list gets an extra leading empty slot, and the wheel is split into
 * equal wedges for these slots. A non-null outcome starts a coroutine that spins the inner disc to
 * the matching slot, waits briefly, then calls the latest done callback. The centre button and the
 * top pointer sit above the spinning disc.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.R
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import kotlinx.coroutines.delay

@Composable
private fun LotteryWheel(
    prizes: List<LotteryPrizeDto>,
    spinning: Boolean,
    canSpin: Boolean,
    onSpin: () -> Unit,
    isEnergy: Boolean,
    energyPrice: String,
    outcome: LotteryOutcome?,
    onOutcomeDone: () -> Unit,
) {
    // Slot 0 is the null no-prize slot and prize i sits in slot i + 1, so seven prizes give eight
    // slots of 45 degrees each.
    val slots = remember(prizes) { listOf<LotteryPrizeDto?>(null) + prizes }
    // Rotation is never reset, so it keeps adding up across draws, and each new target is worked
    // out from the current value.
    val rotation = remember { Animatable(0f) }
    // Keeps the newest callback for the effect below, which is keyed only on the outcome and would
    // otherwise call a stale lambda without restarting.
    val currentDone by rememberUpdatedState(onOutcomeDone)
    val wheelSize = (if (isEnergy) 620 else 650).rpx
    val wheelIn = (if (isEnergy) 536 else 620).rpx
    val labelRadius = (if (isEnergy) 194 else 220).rpx

    // A new outcome cancels any running spin and starts again, and a null outcome does nothing.
    LaunchedEffect(outcome) {
        val result = outcome ?: return@LaunchedEffect
        val landId = when (result) {
            LotteryOutcome.NoPrize -> 0L
            is LotteryOutcome.Won -> result.prize.id
            is LotteryOutcome.Recorded -> result.prizeId
        }
        // 命中不在轮盘占位中 → 直接收尾，不落轮盘
        val index = if (landId == 0L) 0 else prizes.indexOfFirst { it.id == landId }.let { if (it < 0) null else it + 1 }
        if (index == null) {
            currentDone()
            return@LaunchedEffect
        }
        rotation.animateTo(
            targetValue = lotteryTargetRotation(rotation.value, index, slots.size),
            animationSpec = tween(3000, easing = CubicBezierEasing(0.25f, 0.46f, 0.455f, 0.995f)),
        )
        // Holds the wheel still on the result for half a second before the caller is told it is
        // done.
        delay(500)
        currentDone()
    }

    val breathe = rememberInfiniteTransition(label = "go-breath")
    // Scales the GO button from 1 to 1.04 over 800 ms and back, forever.
    val scale by breathe.animateFloat(1f, 1.04f, animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "go-scale")

    Box(contentAlignment = Alignment.Center, modifier = Modifier.size(wheelSize)
            .then(if (isEnergy) Modifier.lotteryGlow(60.rpx, 0.rpx, 0.35f) else Modifier)) {
        Canvas(Modifier.fillMaxSize()) {
            if (isEnergy) {
                // 霓虹：紫红彩虹环 + 16 颗点缀
                rotate(-90f) { drawCircle(Brush.sweepGradient(NeonPalette)) }
                // On the 620-unit design, this dark disc leaves an 8-unit band of the rainbow ring
                // showing around the edge.
                drawCircle(Color(0xFF2A1733), radius = size.minDimension / 2 - size.width * 8 / 620f)
                for (i in 0 until 16) {
                    // The dots are 22.5 degrees apart, starting at the top (-90 degrees) and going
                    // clockwise, at 284/620 of the wheel size from the centre; odd dots are gold
                    // and even ones white.
                    val a = i * (2 * Math.PI) / 16 - Math.PI / 2
                    val c = size.minDimension * 284 / 620f
                    drawCircle(
                        color = (if (i % 2 == 1) Color(0xFFFFD84D) else Color.White).copy(alpha = 0.9f),
                        radius = size.width * 5 / 620f,
                        center = Offset(center.x + kotlin.math.cos(a).toFloat() * c, center.y + kotlin.math.sin(a).toFloat() * c),
                    )
                }
            } else {
                // 代币：金色描边底盘
                drawCircle(Color(0xFFF77723))
                // On the 650-unit design, the full orange disc, a gold disc of radius 315 and a
                // pale disc of radius 311 leave a 10-unit orange rim and a 4-unit gold line.
                drawCircle(Color(0xFFFBE156), radius = size.width * 315 / 650f)
                drawCircle(Color(0xFFFFF7D0), radius = size.width * 311 / 650f)
            }
        }
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.size(wheelIn).graphicsLayer { rotationZ = rotation.value },
        ) {
            Canvas(Modifier.fillMaxSize()) {
                // Canvas angles run clockwise from 3 o'clock, so starting at -90 puts slot 0 at 12
                // o'clock. With 8 slots, slot 0 spans -90 to -45 degrees.
                val sweep = 360f / slots.size
                slots.forEachIndexed { index, _ ->
                    drawArc(
                        color = if (isEnergy) {
                            if (index % 2 == 0) Color.White else Color(0xFFFDEEF3)
                        } else {
                            // The coin wheel cycles the palette by slot index, while the energy
                            // wheel alternates two fixed colours.
                            WheelPalette[index % WheelPalette.size]
                        },
                        startAngle = -90f + index * sweep, sweepAngle = sweep, useCenter = true,
                    )
                }
            }
            slots.forEachIndexed { index, prize ->
                val angle = -Math.PI / 2 + (index + 0.5) * 2 * Math.PI / slots.size
                // The empty slot and prizes with a blank cover both use the fallback image.
                val cover = prize?.cover?.takeIf { it.isNotBlank() }
                    ?: "https://assets.example/image/lottery-fallback.png"
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .offset(
                            x = labelRadius * kotlin.math.cos(angle).toFloat(),
                            y = labelRadius * kotlin.math.sin(angle).toFloat(),
                        )
                        .width(132.rpx)
                        .graphicsLayer { rotationZ = (index + 0.5f) * 360f / slots.size },
                ) {
                    if (!isEnergy) {
                        // The coin wheel shows the title above the image, and the energy wheel
                        // shows it below.
                        Text(text = prize?.title ?: AppCopy.text("copy.lottery.fallback.004"), color = Color.Black, fontSize = 24.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    AsyncImage(
                        model = cover,
                        contentDescription = prize?.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .padding(top = if (isEnergy) 0.rpx else 14.rpx)
                            .size(if (isEnergy) 64.rpx else 72.rpx)
                            .then(
                                if (isEnergy) {
                                    Modifier.border(
                                        3.rpx,
                                        if (index == 0) Color(0xFFC9B8D4) else PrizeCoverPalette[(index - 1) % PrizeCoverPalette.size],
                                        RoundedCornerShape(16.rpx),
                                    ).padding(6.rpx)
                                } else {
                                    Modifier
                                }
                            )
                            .clip(RoundedCornerShape(if (isEnergy) 11.rpx else 0.rpx)),
                    )
                    if (isEnergy) {
                        Text(text = prize?.title ?: AppCopy.text("copy.lottery.fallback.004"), color = Color(0xFF2A1733), fontSize = 21.rsp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 8.rpx))
                    }
                }
            }
        }
        if (isEnergy) {
            // GO 按钮 + 呼吸缩放
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(204.rpx)
                    .graphicsLayer {
                        // While a spin runs or an outcome has not yet been finished, the button
                        // stops breathing and is dimmed to 70 percent.
                        val busy = spinning || outcome != null
                        scaleX = if (busy) 1f else scale
                        scaleY = scaleX
                        alpha = if (busy) 0.7f else 1f
                    }
                    .lotteryGlow(24.rpx, 8.rpx, 0.45f, Color.White)
                    .border(10.rpx, Color.White.copy(alpha = 0.9f), CircleShape)
                    .padding(10.rpx)
                    .background(Brush.linearGradient(listOf(Color(0xFFFF8A3D), Color(0xFFFF3D8A))), CircleShape)
                    .clickable(enabled = canSpin && !spinning, onClick = onSpin),
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(if (isEnergy) "GO!" else AppCopy.text("copy.lottery.text.033"), color = Color.White, fontSize = 46.rsp, fontWeight = FontWeight.Bold)
                    // A blank price hides the price line under the label.
                    if (energyPrice.isNotBlank()) {
                        Text(energyPrice, color = Color.White.copy(alpha = 0.9f), fontSize = 18.rsp, modifier = Modifier.padding(top = 6.rpx))
                    }
                }
            }
        } else {
            // 代币：静态指针按钮（不做呼吸缩放）
            Image(
                painter = painterResource(R.drawable.lottery_draw_pointer),
                contentDescription = AppCopy.text("copy.lottery.text.033"),
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.width(186.rpx).clickable(enabled = canSpin && !spinning, onClick = onSpin),
            )
        }
        // The pointer is drawn after the disc, so it sits on top, and it is shifted up 20 units so
        // it sticks out over the rim.
        if (isEnergy) {
            // 顶部指针：圆头 + 矩形柄 + 向下三角
            Canvas(
                Modifier
                    .align(Alignment.TopCenter)
                    .offset(y = (-20).rpx)
                    .size(56.rpx, 80.rpx)
            ) {
                // In the 56-by-80 box, this is a pink head of radius 7 centred at y 7.
                drawCircle(
                    Color(0xFFFF3D8A),
                    radius = size.width / 8,
                    center = Offset(size.width / 2, size.height * 0.0875f),
                )
                // The stem is about 26 wide, centred, and runs from y 18 to y 46.
                drawRect(
                    Color(0xFFFFD84D),
                    topLeft = Offset(size.width * 0.267f, size.height * 0.225f),
                    size = Size(size.width * 0.466f, size.height * 0.35f),
                )
                val path = Path()
                // A triangle spans the full width from y 46 down to a tip at the bottom centre,
                // which points into the slot at 12 o'clock.
                path.moveTo(0f, size.height * 0.575f)
                path.lineTo(size.width, size.height * 0.575f)
                path.lineTo(size.width / 2, size.height)
                path.close()
                drawPath(path, Color(0xFFFFD84D))
            }
        }
    }
}
