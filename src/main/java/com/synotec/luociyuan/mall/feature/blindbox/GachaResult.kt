/*
 * Shows the outcome of a blind box draw as a full-screen dialog that plays a timed sequence: the
 * cover image shakes, bursts outward, then the prize layout fades in and finally the two action
 * buttons become usable. GachaResult wraps GachaResultContent in a Dialog, and the content drives
 * everything from one phase counter that a coroutine advances, deriving each animation value from
 * that phase. Under the cover or the result sit a rotating ring background, a stage that lays out
 * one, two or three, or four and more prize cards differently, an info bar and two gradient
 * buttons. Both buttons share a done flag, so once either is tapped both are disabled.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.R
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import kotlinx.coroutines.delay
import kotlin.math.ceil

/**
 * Hosts the result in a Dialog whose dismiss request does nothing and whose back press and
 * outside-tap dismissal are turned off, so closing is left to the caller's callbacks. The platform
 * default width is off so the content can fill the whole window.
 */
@Composable
fun GachaResult(
    result: BlindBoxDrawOrderDto,
    cover: String?,
    onCollect: () -> Unit,
    onPackages: () -> Unit,
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        GachaResultContent(result, cover, onCollect, onPackages)
    }
}

/**
 * 抽卡结果页：单个 / 多个奖品展示，含抖动与爆炸动画。
 */
@Composable
fun GachaResultContent(
    result: BlindBoxDrawOrderDto,
    cover: String?,
    onCollect: () -> Unit,
    onPackages: () -> Unit,
    animate: Boolean = true,
) {
        // A single prize and an empty list both count as not multi, which selects the single-draw
        // title and info bar text.
        val isMulti = result.prizeList.size > 1
        // Keyed on orderNo, so a new draw result gets a fresh flag and the buttons can be tapped
        // again.
        var done by remember(result.orderNo) { mutableStateOf(false) } // 点击任一按钮后置 true，防止重复点击
        // phase: 0 抖动 → 1 爆炸光效 → 2 结果展示 → 3 按钮可点击
        // animate=false 时直接停在 phase 3
        var phase by remember(result.orderNo) { mutableIntStateOf(if (animate) 0 else 3) }
        // The timeline is 900 ms of shake, 600 ms of burst and 700 ms of reveal before the buttons
        // enable, 2200 ms in total, with each delay counted from the previous phase change. The
        // effect restarts when orderNo or animate changes. With animate false it returns at once
        // and leaves phase at its initial 3.
        LaunchedEffect(result.orderNo, animate) {
            if (!animate) return@LaunchedEffect
            delay(900); phase = 1    // 抖动结束：开始爆炸
            delay(600); phase = 2    // 爆炸结束：结果出现
            delay(700); phase = 3    // 结果展示后：按钮可点击
        }

        // ── 关键帧动画 ──
        val infTransition = rememberInfiniteTransition(label = "prize-opening")
        // 阶段0 抖动
        val shakeX by infTransition.animateFloat(
            initialValue = -3f, targetValue = 3f,
            animationSpec = infiniteRepeatable(tween(65), RepeatMode.Reverse),
            label = "shake",
        )
        // 阶段1 爆炸（旋转0→-12；缩放1→3.3；透明1→0）
        val explodeT by animateFloatAsState(
            if (phase >= 1) 1f else 0f, tween(600), label = "burst",
        )
        // 阶段2 结果放大出现
        val revealT by animateFloatAsState(
            if (phase >= 2) 1f else 0f,
            tween(650, easing = CubicBezierEasing(0.16f, 0.84f, 0.44f, 1f)),
            label = "reveal",
        )

        // 背景光环无限缓慢旋转
        val bgTransition = rememberInfiniteTransition(label = "result-rays")
        // One full turn every 12000 ms with linear easing, so the speed stays constant and the
        // jump from 360 back to 0 looks the same as continuing.
        val bgRotation by bgTransition.animateFloat(
            0f, 360f,
            infiniteRepeatable(tween(12000, easing = LinearEasing)),
            label = "result-rotate",
        )

        // safeDrawingPadding keeps every layer, the background included, inside the area not
        // covered by system bars and cutouts.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
        ) {
            // 背景始终可见
            GachaResultBackground(multiple = isMulti, rotationBoost = bgRotation)

            // ── 阶段0/1：封面抖动 → 爆炸 ──
            if (phase < 2) {
                // Composed only while phase is 0 or 1, so the cover leaves composition once the
                // result starts to appear.
                AsyncImage(
                    model = cover,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(width = 410.rpx, height = 500.rpx)
                        .graphicsLayer {
                            // explodeT runs from 0 to 1 during the burst, so the cover grows from
                            // 1x to 3.3x, tilts to -12 degrees and fades out. At 0.5 it is 2.15x,
                            // -6 degrees and half transparent. In phase 0 explodeT is 0, so only
                            // the shake applies: rotation follows shakeX between -3 and 3 degrees
                            // every 65 ms, and the horizontal shift is twice that, up to 6 pixels
                            // either way.
                            val explodeScale = 1f + 2.3f * explodeT
                            rotationZ = if (phase == 0) shakeX else -12f * explodeT
                            translationX = if (phase == 0) shakeX * 2f else 0f
                            scaleX = explodeScale; scaleY = explodeScale
                            alpha = 1f - explodeT
                        },
                    contentScale = ContentScale.Fit,
                )
                // 圆形爆炸光效
                if (phase == 1) {
                    // drawCircle with no radius fills the smaller side of this square canvas, and
                    // the gradient's default center and radius match it. The whole glow fades in
                    // with explodeT and is composed only in phase 1.
                    Canvas(modifier = Modifier.align(Alignment.Center).size(1200.rpx)) {
                        drawCircle(
                            brush = Brush.radialGradient(
                                listOf(Color(0x66FFD84D), Color(0x33FF4F87), Color.Transparent),
                            ),
                            alpha = explodeT, // 随爆炸进度渐亮
                        )
                    }
                }
            }

            // ── 阶段2：结果展示（标题 + 奖品舞台 + 信息条 + 按钮）──
            if (phase >= 2) Column(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = revealT; scaleX = 0.9f + 0.1f * revealT; scaleY = 0.9f + 0.1f * revealT },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // Title block. Multi draws show a copy string filled with drawCount, and single
                // draws show a fixed copy string.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = if (isMulti) AppCopy.text("copy.blindbox.result.text.001", "value1" to result.drawCount.toString()) else AppCopy.text("copy.blindbox.result.text.003"),
                        color = Color(0xFFFFDE8A),
                        fontSize = 60.rsp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 8.rsp,
                        textAlign = TextAlign.Center,
                        style = TextStyle(shadow = Shadow(color = Color(0x82FFDE8A), offset = Offset.Zero, blurRadius = 40f)),
                    )
                    // The English subtitle is a fixed literal and does not go through AppCopy.
                    Text(
                        text = "CONGRATULATIONS",
                        modifier = Modifier.padding(top = 12.rpx),
                        color = Color(0xFFF6E2BA),
                        fontSize = 24.rsp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 10.rsp,
                        style = TextStyle(shadow = Shadow(color = Color(0x59F6E2BA), offset = Offset.Zero, blurRadius = 18f)),
                    )
                }
                Spacer(modifier = Modifier.height(36.rpx))
                // A full-width box centers the fixed-width stage horizontally.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    // The pedestal is dimmed for four or more prizes, the same count that sends
                    // GachaResultStage into its grid branch.
                    GachaResultStage(result.prizeList, dimPedestal = result.prizeList.size >= 4)
                }
                Spacer(modifier = Modifier.height(36.rpx))
                GachaResultInfoBar(dto = result, prizes = result.prizeList)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 36.rpx, top = 40.rpx, end = 36.rpx),
                    horizontalArrangement = Arrangement.spacedBy(13.rpx),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons read the same phase and done values. They stay disabled until
                    // phase 3, and a tap on either one sets done before calling back, which
                    // disables both once the screen recomposes.
                    GachaResultButton(
                        modifier = Modifier.weight(1f),
                        text = AppCopy.text("copy.blindbox.result.text.004"),
                        enabled = phase == 3 && !done,
                        onClick = { done = true; onCollect() },
                    )
                    GachaResultButton(
                        modifier = Modifier.weight(1f),
                        text = AppCopy.text("copy.blindbox.result.text.002"),
                        enabled = phase == 3 && !done,
                        onClick = { done = true; onPackages() },
                    )
                }
            }
        }
}

/**
 * Fills the canvas with a dark color, then draws a radial glow and three concentric rings rotated
 * by rotationBoost around the center. Only the dashed outer ring shows the rotation, because the
 * glow and the solid rings look the same at any angle. The fill is drawn outside the transform, so
 * it never turns.
 */
@Composable
private fun GachaResultBackground(
    @Suppress("UNUSED_PARAMETER") multiple: Boolean,
    rotationBoost: Float = 0f,
) {
    // The radii and stroke width are converted to pixels with toPx inside the draw scope. The
    // dashed ring uses 12 px dashes and 12 px gaps regardless of density.
    val outerRadius = 475.rpx
    val midRadius = 355.rpx
    val innerRadius = 230.rpx
    val centerRadius = 600.rpx
    val strokeWidth = 2.rpx
    Canvas(modifier = Modifier.fillMaxSize()) {
        drawRect(Color(0xFF0A0414))
        withTransform({ rotate(rotationBoost, pivot = center) }) {

        // 中心径向光
        drawCircle(
            brush = Brush.radialGradient(
                listOf(Color(0x66FFD84D), Color(0x33FF4F87), Color.Transparent),
                center = center,
                radius = centerRadius.toPx(),
            ),
            radius = centerRadius.toPx(),
            center = center,
        )
        // 最外圈虚线
        drawCircle(
            Color(0x47FFD84D),
            radius = outerRadius.toPx(),
            center = center,
            style = Stroke(
                width = strokeWidth.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 12f), 0f),
            ),
        )
        // 中圈实线
        drawCircle(
            Color(0x3DFF8AB0),
            radius = midRadius.toPx(),
            center = center,
            style = Stroke(width = strokeWidth.toPx()),
        )
        // 内圈实线
        drawCircle(
            Color(0x617B5CFF),
            radius = innerRadius.toPx(),
            center = center,
            style = Stroke(width = strokeWidth.toPx()),
        )
        }
    }
}

/**
 * Chooses the stage size and card arrangement from the prize count: one large card with a
 * reflection, two or three overlapping cards, or a grid of five per row. The stage clips to its
 * bounds, so offset side cards and the dust image are cut off at its edges.
 */
@Composable
private fun GachaResultStage(prizes: List<BlindBoxPrizeDto>, dimPedestal: Boolean) {
    // 舞台宽度固定，高度按奖品数量（≥4 个时按行数）确定
    val (stageW, stageH) = when {
        prizes.size == 1 -> 732 to 720
        // An empty list also lands here, giving a 620-tall stage with no cards.
        prizes.size <= 3 -> 732 to 620
        else -> {
            // For four or more prizes the height is 60, plus 153 per row, plus 23 per gap between
            // rows. Seven prizes give rows = ceil(1.4) = 2, so 60 + 306 + 23 = 389. Four or five
            // prizes give one row and a height of 213.
            val rows = ceil(prizes.size / 5.0f).toInt()
            732 to (60 + rows * 153 + (rows - 1) * 23)
        }
    }
    Box(
        modifier = Modifier
            .width(stageW.rpx).height(stageH.rpx)
            .clipToBounds(),
    ) {
        // The pedestal is anchored to the bottom and scaled to the stage width. dimPedestal lowers
        // its alpha to 0.55.
        Image(
            painterResource(R.drawable.gacha_result_pedestal), null,
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().graphicsLayer { alpha = if (dimPedestal) 0.55f else 1f },
            contentScale = ContentScale.FillWidth,
        )
        // The dust image sits centered, shifted 40 down, at 0.8 alpha. It is drawn before the
        // cards, so it stays beneath them.
        Image(painterResource(R.drawable.gacha_result_dust), null, modifier = Modifier.align(Alignment.Center).width(583.rpx).offset(y = 40.rpx).graphicsLayer { alpha = 0.8f }, contentScale = ContentScale.FillWidth)
        when {
            // 1 个：单张大卡 + 倒影
            prizes.size == 1 -> Column(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 58.rpx),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // The single card has its border on and its number hidden. The reflection below it
                // is 100 tall and only draws a fading gradient.
                val big = Modifier.size(width = 292.rpx, height = 408.rpx)
                GachaResultPrizeCard(prizes[0], big, bordered = true, showIndex = false)
                Spacer(modifier = Modifier.height(8.rpx))
                GachaPrizeReflection(modifier = Modifier.size(width = 292.rpx, height = 100.rpx).clipToBounds())
            }
            // 2-3 个：左右两张倾斜，中间一张在前
            prizes.size <= 3 -> Box(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 130.rpx),
            ) {
                // Every card has this size and starts from the same spot before its offset. Offset
                // does not change layout, so the Box is one card wide and the side cards sit 200
                // to either side. With two prizes, index 2 is missing and only the left and center
                // cards appear.
                val small = Modifier.size(width = 208.rpx, height = 292.rpx)
                prizes.getOrNull(0)?.let { GachaResultPrizeCard(it, small.offset(x = (-200).rpx, y = 57.rpx).graphicsLayer { rotationZ = -7f }, indexFontSize = 23.rsp) }
                prizes.getOrNull(2)?.let { GachaResultPrizeCard(it, small.offset(x = 200.rpx, y = 57.rpx).graphicsLayer { rotationZ = 7f }, indexFontSize = 23.rsp) }
                // 中间一张最后绘制，位于最上层
                prizes.getOrNull(1)?.let { GachaResultPrizeCard(it, small.offset(y = (-20).rpx), bordered = true, indexFontSize = 23.rsp) }
            }
            // ≥4 个：每行 5 张，多行排列
            else -> Column(
                modifier = Modifier.align(Alignment.TopCenter).padding(top = 6.rpx),
                verticalArrangement = Arrangement.spacedBy(23.rpx),
                horizontalAlignment = Alignment.Start,
            ) {
                // chunked(5) splits the list into rows of at most five, so seven prizes give rows
                // of 5 and 2. A full row is 5 × 109 + 4 × 12 = 593 wide, and a shorter row is
                // left-aligned under it.
                prizes.chunked(5).forEach { rowItems ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.rpx),
                        verticalAlignment = Alignment.Top,
                    ) {
                        rowItems.forEach { GachaResultPrizeCard(it, indexFontSize = 15.rsp, modifier = Modifier.size(width = 109.rpx, height = 153.rpx)) }
                    }
                }
            }
        }
    }
}

/**
 * Layers a white rounded tile holding the padded prize cover, an optional gold border drawn over
 * it, and an optional NO. label built from drawIndex on top. The caller's modifier sets the size,
 * and every layer fills it.
 */
@Composable
private fun GachaResultPrizeCard(
    prize: BlindBoxPrizeDto,
    modifier: Modifier = Modifier,
    bordered: Boolean = false,
    showIndex: Boolean = true,
    indexFontSize: TextUnit = 23.rsp,
) {
    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(19.rpx))
                .background(Color.White),
        ) {
            // contentDescription uses spuTitle, so the image is labeled for accessibility.
            AsyncImage(model = prize.cover, contentDescription = prize.spuTitle, modifier = Modifier.fillMaxSize().padding(10.rpx), contentScale = ContentScale.Fit)
        }
        // The border is a separate overlay box, so it sits above the image and follows the same
        // corner radius as the clip.
        if (bordered) Box(modifier = Modifier.fillMaxSize().border(2.rpx, Color(0x6FF5C46A), RoundedCornerShape(19.rpx)))
        if (showIndex) Text(
            text = "NO.${prize.drawIndex}",
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 10.rpx),
            color = Color(0xFFF5C46A),
            fontSize = indexFontSize,
            fontWeight = FontWeight.Black,
            style = TextStyle(shadow = Shadow(color = Color(0xFF462208), offset = Offset.Zero, blurRadius = 6f)),
        )
    }
}

/**
 * Draws only a vertical white gradient that fades to transparent toward the bottom. It does not
 * mirror the card image.
 */
@Composable
private fun GachaPrizeReflection(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.drawBehind {
            drawRect(
                brush = Brush.verticalGradient(
                    listOf(
                        Color(0x38FFFFFF),
                        Color(0x18FFFFFF),
                        Color(0x00FFFFFF),
                    ),
                ),
            )
        },
    )
}

/**
 * Single draws show the first prize's title and its specs joined by " / ". Multi draws show copy
 * strings built from drawCount. A missing prize or null specs gives empty text, and a blank
 * subtitle is not shown at all.
 */
@Composable
private fun GachaResultInfoBar(dto: BlindBoxDrawOrderDto, prizes: List<BlindBoxPrizeDto>) {
    val multiple = prizes.size > 1
    val title = if (multiple) AppCopy.text("copy.blindbox.result.text.005", "value1" to dto.drawCount.toString()) else prizes.firstOrNull()?.spuTitle.orEmpty()
    val sub = if (multiple) AppCopy.text("copy.blindbox.result.text.006") else prizes.firstOrNull()?.specs?.joinToString(" / ").orEmpty()
    // 信息条：多抽显示总数，单抽显示商品名与规格
    Column(
        modifier = Modifier
            .width(521.rpx).height(120.rpx)
            .clip(RoundedCornerShape(23.rpx))
            .background(Color(0xD61E1132))
            .border(2.rpx, Color(0x59F5C46A), RoundedCornerShape(23.rpx))
            .padding(horizontal = 24.rpx),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Both lines are held to one line with an ellipsis, so text does not wrap inside the fixed
        // 120-tall bar.
        Text(text = title, color = Color.White, fontSize = 32.rsp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
        if (sub.isNotBlank()) Text(text = sub, modifier = Modifier.padding(top = 8.rpx), color = Color(0xFFD0BEE6), fontSize = 24.rsp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
    }
}

/**
 * The shadow is applied before the clip, so it is drawn outside the circular outline, and the
 * gradient background is painted over the solid one. When enabled is false, clickable ignores
 * taps, but the button looks the same.
 */
@Composable
private fun GachaResultButton(modifier: Modifier = Modifier, text: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = modifier
            .height(92.rpx)
            .shadow(12.rpx, CircleShape, ambientColor = Color(0x7AFF4F87), spotColor = Color(0x7AFF4F87))
            .clip(CircleShape)
            .background(Color(0xFFE8578C))
            .background(Brush.linearGradient(0f to Color(0xFFFF8A3D), 0.62f to Color(0xFFFF3D8A), 1f to Color(0xFFA86BFF)))
            .border(1.rpx, Color(0x73FFD84D), CircleShape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = Color.White, fontSize = 30.rsp, fontWeight = FontWeight.ExtraBold)
    }
}
