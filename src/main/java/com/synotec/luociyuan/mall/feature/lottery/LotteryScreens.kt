/*
 * Renders the lottery page from LotteryViewModel state. It picks a loading, error or full content
 * layout depending on whether a detail has arrived, then layers dialogs on top for credit
 * confirmation, rules, wins, the draw outcome and messages. Every user action is forwarded to a
 * view-model method, and each dialog stays up until the view model clears the flag or value that
 * opened it. The outcome dialog also waits on local state until LotteryContent reports that the
 * result has been revealed.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.PageChrome
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SetPageChrome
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.R
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import android.graphics.Bitmap
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

private const val LotteryDefaultCover = "https://assets.shop.example/image/1aaf21295e124a519bf289e9cd074823.png"
private const val StandardWheelBackground = "https://assets.shop.example/image/80501ae9f6ff45059d8b369f946767ae.jpg"
private val WheelPalette = listOf(
    Color(0xFFFF6A86),
    Color(0xFF81D0EB),
    Color(0xFFF88335),
    Color(0xFFFF93A7),
    Color(0xFFEF6F50),
    Color(0xFFFAAF37),
    Color(0xFFFFEF8F),
    Color(0xFF4DA6FF)
)
private val NeonPalette = listOf(
    Color(0xFFFFD84D),
    Color(0xFFFF8A3D),
    Color(0xFFFF3D8A),
    Color(0xFFA86BFF),
    Color(0xFF5CCDFF),
    Color(0xFF5FE3C0),
    Color(0xFFFFD84D)
)
private val PrizeCoverPalette = listOf(
    Color(0xFFFF8A3D),
    Color(0xFFFF3D8A),
    Color(0xFFFFD84D),
    Color(0xFF7B5CFF),
    Color(0xFF5CCDFF),
    Color(0xFF5FE3C0),
    Color(0xFFA86BFF)
)

@Composable
fun LotteryScreen(
    viewModel: LotteryViewModel,
    onBack: () -> Unit,
    onOpenPrizes: () -> Unit,
    onShare: (LotteryDetailDto) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state emission
    // recomposes the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val detail = state.detail
    val outcome = state.outcome
    // Reset for every new outcome; set once the content has finished revealing it.
    var outcomeShown by remember(outcome) { mutableStateOf(false) }
    // Because equals is called on a nullable String, a missing detail gives false, so the standard
    // colours and the standard rules dialog apply until a detail loads.
    val isWheelPlus = detail?.lotteryType.equals("wheelPlus", ignoreCase = true)
    SetPageChrome(
        PageChrome(
            top = if (isWheelPlus) Color(0xFF5A2D4F) else Color(0xFFFF612F),
            bottom = if (isWheelPlus) Color(0xFF1A0A26) else Color(0xFFFF612F),
            lightIcons = false
        )
    )
    // The loading pane shows only when nothing has loaded yet, so a refresh while a detail exists
    // keeps the content on screen.
    if (state.isLoading && detail == null) {
        Column(modifier) {
            SakuraHeader("", onBack)
            LoadingPane()
        }
    } else if (detail == null) {
        // Reached when loading has ended without a detail: it shows the view model's message or
        // fallback copy, and retry calls refresh.
        Column(modifier) {
            SakuraHeader("", onBack)
            ErrorPane(state.message ?: AppCopy.text("copy.lottery.fallback.002"), viewModel::refresh)
        }
    } else {
        // onOutcomeRevealed sets outcomeShown, which is the only thing that lets the outcome
        // dialog below appear.
        LotteryContent(
            detail = detail,
            prizes = state.prizes,
            drawsLeft = state.drawCount,
            isLoading = state.drawing,
            canDraw = state.canDraw,
            onBack = onBack,
            onDraw = viewModel::requestDraw,
            onWins = viewModel::showWins,
            onShare = { onShare(detail) },
            onRules = viewModel::showRules,
            modifier = modifier,
            outcome = outcome,
            onClose = { outcomeShown = true },
            wins = state.wins
        )
    }
    if (state.showDrawConfirm) {
        // The body states how many credits the draw will cost.
        SakuraConfirmDialog(
            title = AppCopy.text("copy.lottery.text.057"),
            confirmText = AppCopy.text("copy.lottery.text.059"),
            onConfirm = viewModel::confirmCreditDraw,
            onDismiss = viewModel::cancelCreditDraw,
            dismissText = AppCopy.text("copy.lottery.text.015"),
            body = { LotteryConfirmDialogText(detail) }
        )
    }
    // This branch and the next exclude each other through isWheelPlus, so at most one rules view
    // is shown.
    if (state.showRules && isWheelPlus) {
        LotteryPlusRules(detail?.description, viewModel::hideRules)
    }
    if (state.showRules && !isWheelPlus) {
        SakuraConfirmDialog(
            title = AppCopy.text("copy.lottery.text.049"),
            confirmText = AppCopy.text("copy.lottery.text.056"),
            onConfirm = viewModel::hideRules,
            onDismiss = viewModel::hideRules,
            body = {
                LazyColumn(modifier = Modifier.heightIn(max = 420.dp)) {
                    item { Text(detail?.description ?: "") }
                    // take(10) keeps only the first ten characters of the time string, so a
                    // 19-character value shows just its first 10, and shorter values are shown
                    // whole.
                    detail?.startTime?.takeIf(String::isNotBlank)?.let { item { Text(AppCopy.text("copy.lottery.text.026", "value1" to it.take(10))) } }
                    detail?.endTime?.takeIf(String::isNotBlank)?.let { item { Text(AppCopy.text("copy.lottery.text.058", "value1" to it.take(10))) } }
                }
            }
        )
    }
    if (state.showWins) {
        // The third callback clears the wins flag before navigating to the prizes screen.
        LotteryWinsDialog(state.wins, viewModel::hideWins, { viewModel.hideWins(); onOpenPrizes() })
    }
    // Since outcomeShown is keyed to outcome, a new outcome hides this dialog until LotteryContent
    // reveals it again.
    state.outcome.takeIf { outcomeShown }?.let { result ->
        val title = if (result is LotteryOutcome.NoPrize) AppCopy.text("copy.lottery.text.027") else AppCopy.text("copy.lottery.text.028")
        SakuraConfirmDialog(
            title = title,
            confirmText = AppCopy.text("copy.lottery.text.056"),
            onConfirm = viewModel::dismissOutcome,
            onDismiss = viewModel::dismissOutcome,
            body = { Text(outcomeDescription(result)) }
        )
    }
    // Messages are held back while an outcome exists, so they never stack on the outcome dialog
    // and only appear once outcome becomes null.
    state.message.takeIf { state.outcome == null }?.let { message ->
        val closesPage = detail != null && state.availability != LotteryAvailability.OPEN
        SakuraConfirmDialog(
            title = AppCopy.text("copy.lottery.text.036"),
            confirmText = if (closesPage) AppCopy.text("copy.lottery.text.063") else AppCopy.text("copy.lottery.text.056"),
            onConfirm = { if (closesPage) onBack() else viewModel.consumeMessage() },
            onDismiss = { if (!closesPage) viewModel.consumeMessage() },
            body = { Text(message) }
        )
    }
}

/*
 * A pill-shaped label used for wheel actions. The pill can be clickable and can fade in and out to
 * draw attention. (The lazy-list items this piece also held are in LotteryContentItems.kt.)
 */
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

/*
 * Draws the lottery wheel in two looks, energy or coin, and animates it to land on the slot for a
 * finished draw. The prize list gets an extra leading empty slot, and the wheel is split into
 * equal wedges for these slots. A non-null outcome starts a coroutine that spins the inner disc to
 * the matching slot, waits briefly, then calls the latest done callback. The centre button and the
 * top pointer sit above the spinning disc.
 */
@Composable
internal fun LotteryWheel(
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

// Prize pool section of the lottery screens: a bordered card with the title and the prize count,
// a clickable link, and a horizontal row of prizes.
@Composable fun PrizePool(list: List<LotteryPrizeDto>, onOpen: () -> Unit) { Column(Modifier.width(654.rpx).background(Color(0x0fffffff), RoundedCornerShape(24.rpx)).border(1.rpx, Color(0x1affffff), RoundedCornerShape(24.rpx)).padding(28.rpx)) { Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { Column(Modifier.weight(1f)) { Text(AppCopy.text("copy.lottery.text.018"), color = Color.White, fontSize = 30.rsp, fontWeight = FontWeight.SemiBold); Text(AppCopy.text("copy.lottery.text.001", "value1" to list.size.toString()), color = Color.White.copy(alpha = .45f), fontSize = 18.rsp, letterSpacing = 2.rsp, modifier = Modifier.padding(top = 6.rpx)) }; Text(AppCopy.text("copy.lottery.text.062"), color = Color(0xffffd84d), fontSize = 24.rsp, modifier = Modifier.clickable(onClick = onOpen)) }; LazyRow(horizontalArrangement = Arrangement.spacedBy(16.rpx), modifier = Modifier.padding(top = 24.rpx)) { items(list.size, key = { index -> list[index].id }) { index -> PrizePoolItemContent(list)(this, index) } } } }

/*
 * Shows the lottery prize screen and a wins dialog. LotteryPrizesScreen reads the view model's
 * state while the lifecycle is active. It then shows a loading pane, a full-screen error, or a
 * lazy list of wins with error, empty and load-more rows. Whenever a win is selected, it also
 * shows a prize-code dialog.
 */
/**
 * Confirm and dismiss both call onDismiss, so the confirm button only closes the dialog.
 */
@Composable
private fun LotteryWinsDialog(wins: List<LotteryWinDto>, onDismiss: () -> Unit, onSeeMore: () -> Unit) {
    SakuraConfirmDialog(
        title = AppCopy.text("copy.lottery.text.029"),
        confirmText = AppCopy.text("copy.lottery.text.056"),
        onDismiss = onDismiss,
        onConfirm = onDismiss,
        body = {
            LotteryWinsDialogContent(
                wins = wins,
                onOpen = onSeeMore,
            )(this)
        },
    )
}

@Composable
fun LotteryPrizesScreen(
    viewModel: LotteryPrizesViewModel,
    onBack: () -> Unit,
    onOpenCoupons: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val clipboard = LocalClipboardManager.current

    Column(modifier = modifier.fillMaxSize().background(Color.White)) {
        SakuraHeader(title = AppCopy.text("copy.lottery.title.001"), onBack = onBack)
        when {
            state.loading -> LoadingPane()
            // The full-screen error appears only when no wins are loaded. Otherwise the error
            // becomes a list row above the wins. The fallback to "" is needed because a delegated
            // property can't be smart-cast, even after the null check.
            state.error != null && state.wins.isEmpty() -> ErrorPane(state.error ?: "", viewModel::refresh)
            else -> LazyColumn(Modifier.fillMaxSize()) {
                if (state.error != null) item {
                    InlineLotteryMessage(state.error ?: "")
                }
                if (state.wins.isEmpty()) item { Text(AppCopy.text("copy.lottery.text.037"), Modifier.padding(32.rpx), color = textTertiary) }
                // Rows are keyed by win id, so ids must be unique, because LazyColumn throws on
                // duplicate keys.
                items(state.wins, key = { it.id }) { win ->
                    PrizeRecordCard(
                        dto = win,
                        onClick = { viewModel.select(win) },
                        onCouponClick = onOpenCoupons,
                    )
                }
                if (state.hasMore) item { LotteryPrizesLoadingItem(viewModel, stateHolder) }
            }
        }
    }

    // The copy action ignores null or blank prize codes, so nothing is written to the clipboard
    // for them.
    state.selected?.let { selected ->
        PrizeCodeDialog(
            selected,
            viewModel::dismissSelected,
            { selected.prizeCode?.takeIf { it.isNotBlank() }?.let { clipboard.setText(AnnotatedString(it)) } },
        )
    }
}

/*
 * Builds the dialog that shows a lottery win's prize code. The code is rendered as a QR image and
 * as copyable text, and a placeholder message appears when there is no code.
 */
// The prize code dialog: shows the won code, a QR image of it and a copy action.
@Composable
fun PrizeCodeDialog(
    selected: LotteryWinDto,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
) {
    // A null prize code becomes an empty string, so every later check only has to test for
    // blankness.
    val code = selected.prizeCode.orEmpty()
    // Both dismissing and confirming call onDismiss, so either one just closes the dialog; copying
    // is the only other action it exposes.
    SakuraConfirmDialog(
        title = AppCopy.text("copy.lottery.text.019"), confirmText = AppCopy.text("copy.lottery.text.056"),
        onDismiss = onDismiss, onConfirm = onDismiss,
    ) {
        // SpaceAround spreads the title, the QR image or placeholder, and the copy row across a
        // column at least 400 rpx tall.
        Column(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 400.rpx),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceAround,
        ) {
            Text(
                selected.title,
                color = textPrimary,
                fontSize = 28.rsp,
                textAlign = TextAlign.Center,
            )

            // A code that is empty or only whitespace shows the placeholder text instead of a QR
            // image.
            if (code.isNotBlank()) {
                // Keyed on the code, so the QR bitmap is built from the redemption payload once
                // per distinct code, not on every recomposition.
                val bitmap: Bitmap? = remember(code) { createQrBitmap(lotteryRedemptionPayload(code)) }
                // When createQrBitmap yields null, the slot stays empty and no placeholder is
                // drawn.
                bitmap?.let {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = AppCopy.text("copy.lottery.text.017"),
                        modifier = Modifier
                            .size(150.dp)
                            .background(Color.White),
                    )
                }
            } else {
                Text(AppCopy.text("copy.lottery.text.020"), color = textTertiary)
            }

            // The click is enabled only for a non-blank code, so onCopy never fires without a
            // code, though the label and icon still render.
            Row(
                modifier = Modifier.clickable(enabled = code.isNotBlank(), onClick = onCopy),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(20.rpx),
            ) {
                // The code fills the template's "value1" slot, which is empty when there is no
                // code.
                Text(
                    AppCopy.text("copy.lottery.text.021", "value1" to code),
                    color = textPrimary,
                    fontSize = 26.rsp,
                )
                Icon(
                    Icons.Outlined.ContentCopy,
                    contentDescription = AppCopy.text("copy.lottery.text.016"),
                    modifier = Modifier.size(32.rpx),
                    tint = textSecondary,
                )
            }
        }
    }
}

/*
 * Renders one won lottery prize as a horizontal Compose row: a cover image on the left, a weighted
 * text column with title, status pill and date, and an optional outlined button on the right. The
 * card keeps no state and only reads the LotteryWinDto it is given. Taps go back to the caller
 * through onClick or onCouponClick, and the prize type decides which of the two, if either, is
 * wired up.
 */
// Draws one won prize with its image, title, status label, date and,
// unless the prize is credits, an action button.
@Composable
internal fun PrizeRecordCard(
    dto: LotteryWinDto,
    onClick: () -> Unit,
    onCouponClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .drawBehind {
                // drawBehind comes before padding, so the dashed separator spans the full row
                // width along its bottom edge; 5-pixel dashes alternate with 5-pixel gaps at a
                // 1-pixel stroke.
                drawLine(
                    color = Color(0xFFCDCDCD),
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 1f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f)),
                )
            }
            .padding(getRpx(32)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null, empty or whitespace-only cover falls back to the fixed image URL, so the slot
        // never loads nothing; the 5:7 ratio turns the 80 rpx width into a 112 rpx height.
        AsyncImage(
            model = dto.cover?.takeIf { it.isNotBlank() }
                ?: "https://static.shop.example/image/1aaf21295e124a519bf289e9cd074823.png",
            contentDescription = dto.title,
            modifier = Modifier
                .width(getRpx(80))
                .aspectRatio(5f / 7f)
                .clip(RoundedCornerShape(3.dp))
                .background(pinkContainer),
            contentScale = ContentScale.Fit,
        )
        // weight(1f) gives the text column whatever width the image and button leave, so long
        // titles wrap or ellipsize instead of pushing the button off screen.
        Column(Modifier.weight(1f).padding(start = getRpx(15), end = getRpx(12))) {
            // A blank title is replaced by copy text, and at most two lines show before an
            // ellipsis.
            Text(
                text = dto.title.ifBlank { AppCopy.text("copy.lottery.text.034") },
                color = Color(0xFF172727),
                fontSize = getRsp(28),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The background is applied before the padding, so the coloured pill also covers the
            // 10 by 3 rpx padding around the label.
            Row(Modifier.padding(top = getRpx(4)), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = dto.statusLabel(),
                    modifier = Modifier
                        .background(
                            when (dto.status) {
                                // Statuses 2 and 5 share the pink pill and 1 and 3 share a
                                // translucent green one; any other status value, including
                                // unexpected ones, gets grey.
                                2, 5 -> sakuraPink
                                // The 0x4D alpha byte makes this green about 30% opaque.
                                1, 3 -> Color(0x4D34C759)
                                else -> Color(0xFFE2E0E0)
                            },
                            RoundedCornerShape(getRpx(4)),
                        )
                        .padding(horizontal = getRpx(10), vertical = getRpx(3)),
                    color = textPrimary,
                    fontSize = getRsp(24),
                )
            }
            // The date string comes from lotteryDisplayDate applied to createdAt.
            Text(
                text = lotteryDisplayDate(dto.createdAt),
                modifier = Modifier.padding(top = getRpx(6)),
                color = Color(0xFF8E8E93),
                fontSize = getRsp(24),
            )
        }
        // Lowercasing makes the match ignore case, so "Coupon" and "COUPON" both take the coupon
        // branch. Credits get no button at all, and every other type, including an empty one,
        // falls through to the generic button.
        when (dto.prizeType.lowercase()) {
            "credits" -> {}
            "coupon" -> Box(
                modifier = Modifier
                    .height(getRpx(64))
                    .border(getRpx(1), Color(0xFFFF8329), CircleShape)
                    .clickable(onClick = onCouponClick)
                    .padding(horizontal = getRpx(24)),
                contentAlignment = Alignment.Center,
            ) {
                // Only this branch calls onCouponClick.
                Text(AppCopy.text("copy.lottery.text.041"), color = Color(0xFFFF8329), fontSize = getRsp(26))
            }
            else -> Box(
                modifier = Modifier
                    .height(getRpx(64))
                    .border(getRpx(1), Color(0xFFFF8329), CircleShape)
                    .clickable(onClick = onClick)
                    .padding(horizontal = getRpx(24)),
                contentAlignment = Alignment.Center,
            ) {
                // Only this branch calls onClick, so it is never triggered for credits or coupon
                // prizes.
                Text(AppCopy.text("copy.lottery.text.019"), color = Color(0xFFFF8329), fontSize = getRsp(26))
            }
        }
    }
}

/*
 * Renders small pieces of the lottery screens and turns lottery data into display strings.
 * CompactWinRow shows one win record as a tappable row of cover image, title, formatted date and a
 * trailing chevron, getting its date text from the public lotteryDisplayDate. InlineLotteryMessage
 * shows a message on the theme's error colors. The label helpers map availability and prize data
 * to localized text through AppCopy keys.
 */
/**
 * The whole fixed-height row is the click target, not just the text or chevron.
 */
@Composable
internal fun CompactWinRow(dto: LotteryWinDto, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.rpx)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.rpx)
    ) {
        // A null cover and a blank cover both fall back to the same default image.
        AsyncImage(
            // Fall back to the default cover when none is set or it is blank
            model = dto.cover?.takeIf { it.isNotBlank() }
                ?: "https://assets.shop.example/image/1aaf21295e124a519bf289e9cd074823.png",
            contentDescription = dto.title,
            modifier = Modifier
                .width(64.rpx)
                .aspectRatio(0.71428573f)
                .clip(RoundedCornerShape(6.rpx))
                .background(pinkContainer),
            contentScale = ContentScale.Fit
        )
        // weight(1f) makes the text column take all width the image and chevron leave, so the
        // chevron stays at the row's right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.rpx)
        ) {
            // The title is kept to one line and ellipsized so a long title cannot grow the fixed
            // row height.
            Text(
                text = dto.title,
                color = Color(0xFF333333),
                fontSize = 28.rsp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = lotteryDisplayDate(dto.createdAt),
                color = Color(0xFF999999),
                fontSize = 22.rsp
            )
        }
        Text(
            text = "›",
            color = Color(0xFFC0C0C0),
            fontSize = 28.rsp
        )
    }
}

/**
 * Works on text alone: the 'T' is replaced anywhere, then the string is cut to 16 characters, then
 * dashes become slashes, so "YYYY-MM-DDTHH:MM:SS" gives "YYYY/MM/DD HH:MM". An input shorter than
 * 16 characters is kept whole, and nothing checks the format.
 */
fun lotteryDisplayDate(raw: String): String = raw.replace('T', ' ').take(16).replace('-', '/')

@Composable
private fun InlineLotteryMessage(message: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.errorContainer
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(12.dp),
            color = MaterialTheme.colorScheme.onErrorContainer
        )
    }
}

/**
 * The when is exhaustive over the enum, so adding an availability value fails to compile until it
 * gets a label here.
 */
private fun availabilityLabel(availability: LotteryAvailability): String {
    return when (availability) {
        LotteryAvailability.OPEN -> AppCopy.text("copy.lottery.text.051")
        LotteryAvailability.NOT_STARTED -> AppCopy.text("copy.lottery.text.045")
        LotteryAvailability.ENDED -> AppCopy.text("copy.lottery.text.046")
        LotteryAvailability.DISABLED -> AppCopy.text("copy.lottery.text.048")
    }
}

private fun prizeSubtitle(prize: LotteryPrizeDto): String {
    // The type match ignores case. Any other type shows its price in yuan when above zero, and a
    // zero or negative price falls back to a fixed label.
    return when (prize.prizeType.lowercase()) {
        "credits" -> AppCopy.text("copy.lottery.text.002", "value1" to prize.creditsNum.toString())
        "coupon" -> AppCopy.text("copy.lottery.text.007")
        else -> if (prize.price > 0) AppCopy.text("copy.lottery.text.006", "value1" to MoneyFormatter.yuan(prize.price).toString()) else AppCopy.text("copy.lottery.text.022")
    }
}

/*
 * Builds localized text for lottery wins and draw outcomes, the QR payload and bitmap for
 * redeeming a prize code, and the wheel's final spin angle. Both text builders check prize type
 * without regard to case, credits first and coupon second, and fall back on price and title.
 */
private fun winTypeLabel(win: LotteryWinDto): String = when {
    // A credits or coupon prize shows its type label even when it also carries a price.
    win.prizeType.lowercase() == "credits" -> AppCopy.text("copy.lottery.text.002", "value1" to win.creditsNum.toString())
    win.prizeType.lowercase() == "coupon" -> AppCopy.text("copy.lottery.text.007")
    win.price > 0 -> AppCopy.text("copy.lottery.text.006", "value1" to MoneyFormatter.yuan(win.price).toString())
    else -> AppCopy.text("copy.lottery.text.022")
}

private fun outcomeDescription(outcome: LotteryOutcome): String = when (outcome) {
    LotteryOutcome.NoPrize -> AppCopy.text("copy.lottery.text.040")

    is LotteryOutcome.Recorded ->
        AppCopy.text("copy.lottery.text.035", "value1" to outcome.prizeId.toString())

    is LotteryOutcome.Won -> {
        val prize = outcome.prize
        when {
            prize.prizeType.lowercase() == "credits" ->
                AppCopy.text("copy.lottery.text.060", "value1" to prize.creditsNum.toString())

            prize.prizeType.lowercase() == "coupon" ->
                AppCopy.text("copy.lottery.text.061", "value1" to prize.title.toString())

            else -> {
                // When price is zero or negative, value2 is an empty string, so the text shows no
                // price.
                val priceText = if (prize.price > 0) {
                    AppCopy.text("copy.lottery.text.066", "value1" to MoneyFormatter.yuan(prize.price).toString())
                } else {
                    ""
                }
                AppCopy.text("copy.lottery.text.031", "value1" to prize.title.toString(), "value2" to priceText)
            }
        }
    }
}

/**
 * Trimming means "  AB12 " and "AB12" both become "lottery:AB12".
 */
fun lotteryRedemptionPayload(prizeCode: String): String = "lottery:${prizeCode.trim()}"

private fun createQrBitmap(content: String, size: Int = 720): Bitmap? =
    runCatching {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 2
        )
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        // Holds one colour per pixel, row after row; at the default 720 that is 518,400 entries.
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            val offset = y * size
            for (x in 0 until size) {
                pixels[offset + x] = if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE
            }
        }
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
            setPixels(pixels, 0, size, 0, 0, size, size)
        }
    }.getOrNull()

// Spins ten extra full turns from the current whole-turn position and stops with the
// centre of segment [index] under the pointer.
fun lotteryTargetRotation(previous: Float, index: Int, count: Int): Float {
    // Throws IllegalArgumentException when count is not positive or index is out of range.
    require(count > 0 && index in 0 until count)
    val segment = 360f / count
    val center = segment / 2f
    // The added 360 offsets the subtracted segment angle so ten full turns remain. With previous
    // 400, count 8 and index 2: 400 - 40 + 3600 + 360 - (22.5 + 90) = 4207.5.
    return previous - previous % 360f + 360f * 10 + 360f - (center + segment * index)
}
