/*
 * Composes the blind-box draw screen from a BlindBoxDetailState and a caller-owned PagerState, and
 * reports taps only through its callbacks (back, orders, detail, and a draw with its count). The
 * screen is a gradient stage with fixed glows and particles, an info card, an animated orbit
 * canvas behind a pager of activity covers, an orders shortcut and a rail of draw buttons. One
 * infinite transition drives both the orbit rotation and the bobbing of the current cover.
 * GachaSheet wraps any content in a dark, fully expanded bottom sheet with white default text and
 * light system bar icons.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.ElectricPurple
import com.synotec.luociyuan.mall.ui.theme.GachaBackground
import com.synotec.luociyuan.mall.ui.theme.GachaSurface
import com.synotec.luociyuan.mall.ui.theme.GachaSurfaceHigh
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

/**
 * Accent used for particles, orbit dots, card text and borders across the scene.
 */
val GachaPink = Color(0xFFFF8AB0)
val GachaGold = Color(0xFFFFD84D)
/**
 * Painted only on the middle draw button, and only while that button is enabled.
 */
val GachaButtonGradient = Brush.linearGradient(listOf(Color(0xFFFF8A3D), Color(0xFFFF3D8A), Color(0xFFA86BFF)))

/**
 * Fixed 44dp bar: a canvas-drawn back arrow at the start calls onBack, and the title is centered
 * on the whole bar rather than on the space left beside the button.
 */
@Composable
fun GachaHeader(title: String, onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
    ) {
        // Back arrow drawn on a 1024-unit grid.
        IconButton(onClick = onBack, modifier = Modifier.align(androidx.compose.ui.Alignment.CenterStart)) {
            Canvas(Modifier.size(28.dp)) {
                // Maps the 1024-unit grid to pixels; for a 28dp canvas at 3x density (84px), scale
                // is about 0.082, so the 92-unit stroke is about 7.5px wide.
                val scale = size.width / 1024f
                fun line(sx: Float, sy: Float, ex: Float, ey: Float) = drawLine(Color.White, Offset(sx * scale, sy * scale), Offset(ex * scale, ey * scale), 92f * scale, StrokeCap.Round)
                // Upper diagonal into the tip at (270,530), lower diagonal back out, then the
                // shaft; the shaft starts at x=278, and the round caps close the small gap at the
                // tip.
                line(610f, 190f, 270f, 530f); line(270f, 530f, 620f, 874f); line(278f, 530f, 928f, 530f)
            }
        }
        Text(
            text = title,
            modifier = Modifier.align(androidx.compose.ui.Alignment.Center),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp,
        )
    }
}

@Composable
fun GachaScene(
    state: BlindBoxDetailState,
    pager: PagerState,
    onBack: () -> Unit,
    onOrders: () -> Unit,
    onDetail: () -> Unit,
    onDraw: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Nothing is composed while detail is null, not even the header, so there is no back arrow
    // until detail loads.
    val detail = state.detail ?: return
    val transition = rememberInfiniteTransition(label = "gacha-stage")
    // Angle runs linearly from 0 to 360 degrees over 22 seconds, then restarts; it rotates the
    // twelve orbit dots.
    val orbit by transition.animateFloat(0f, 360f, infiniteRepeatable(tween(22_000, easing = LinearEasing)), label = "orbit")
    // Goes from 0 to -14 and back, 1.5 seconds each way; the negative value lifts the current
    // cover, and it is truncated to whole rpx where it is used.
    val bob by transition.animateFloat(0f, -14f, infiniteRepeatable(tween(1_500, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "float")

    Box(
        modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GachaSurfaceHigh, GachaSurface, GachaBackground))),
    ) {
        // Decorative background glows and particles.
        Box(Modifier.align(Alignment.TopCenter).offset(y = 80.rpx).size(680.rpx).background(Brush.radialGradient(listOf(SakuraPink.copy(alpha = .27f), Color.Transparent))))
        // Positioned from the top-start corner, so it bleeds 80 rpx past the left edge.
        Box(Modifier.offset((-80).rpx, 380.rpx).size(560.rpx).background(Brush.radialGradient(listOf(ElectricPurple.copy(alpha = .22f), Color.Transparent))))
        // Each pair is x as a percent of a 750-rpx-wide design and y in rpx; for 58 to 180, x =
        // 58*750/100 = 435 rpx (integer division). Indices 0, 4, 8 and 12 get the star glyph, and
        // colors cycle on i%3 independently of the glyph.
        listOf(8 to 74, 21 to 148, 40 to 92, 58 to 180, 72 to 116, 88 to 210, 12 to 290, 34 to 344, 61 to 398, 82 to 318, 25 to 458, 49 to 520, 76 to 566, 14 to 620, 43 to 686, 90 to 700)
            .forEachIndexed { i, (x, y) ->
                Text(if (i % 4 == 0) "✦" else "·", modifier = Modifier.offset((x * 750 / 100).rpx, y.rpx), color = listOf(Color.White, GachaPink, GachaGold)[i % 3], fontSize = 14.rsp)
            }

        Column(Modifier.fillMaxSize()) {
            GachaHeader(AppCopy.text("copy.blindbox.detail.text.027"), onBack)
            Text(AppCopy.text("copy.blindbox.detail.text.003"), Modifier.fillMaxWidth().padding(bottom = 10.rpx), color = GachaPink, fontSize = 17.rsp, letterSpacing = 5.rsp, textAlign = TextAlign.Center)

            // The outer padding comes before clip, background and clickable, so the 112-rpx side
            // margins stay outside the card and its tap area, and the ripple follows the rounded
            // shape.
            Column(
                Modifier
                    .padding(horizontal = 112.rpx)
                    .padding(top = 18.rpx)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(30.rpx))
                    .background(Brush.linearGradient(listOf(SakuraPink.copy(alpha = .31f), ElectricPurple.copy(alpha = .28f))))
                    .border(1.dp, GachaPink.copy(alpha = .58f), RoundedCornerShape(30.rpx))
                    .clickable(onClick = onDetail),
            ) {
                Row(Modifier.padding(start = 20.rpx, top = 16.rpx, end = 20.rpx), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.rpx)) {
                    // Capsule shows the sale-mode label.
                    Text(detail.saleModeText.ifBlank { AppCopy.text("copy.blindbox.detail.text.039") }, Modifier.background(Brush.linearGradient(listOf(SakuraPink, Color(0xFF9B61FF))), CircleShape).padding(horizontal = 16.rpx, vertical = 9.rpx), color = Color.White, fontSize = 25.rsp, fontWeight = FontWeight.ExtraBold)
                    Text(detail.title, Modifier.weight(1f), color = Color.White, fontSize = 28.rsp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // Unavailable wins over sale mode. Mode 2 shows the first ten characters of the
                // expected arrival value, or a fallback text when that value is null or blank.
                // Every other mode shows the sale-mode label.
                Text(
                    when {
                        detail.unavailable -> AppCopy.text("copy.blindbox.detail.text.017")
                        detail.saleMode == 2 -> AppCopy.text("copy.blindbox.detail.text.011", "arrival_date" to (detail.expectedArrivalDate?.take(10)?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.blindbox.detail.fallback.003")).toString())
                        else -> AppCopy.text("copy.blindbox.detail.text.005", "sale_mode" to detail.saleModeText.ifBlank { AppCopy.text("copy.blindbox.detail.text.039") }.toString())
                    },
                    Modifier.fillMaxWidth().padding(top = 20.rpx, bottom = 18.rpx),
                    color = if (detail.unavailable) Color.White.copy(alpha = .38f) else GachaPink,
                    fontSize = 25.rsp,
                    textAlign = TextAlign.Center,
                )
                HorizontalDivider(thickness = 1.rpx, color = Color.White.copy(alpha = .22f))
                Row(Modifier.padding(start = 30.rpx, top = 17.rpx, end = 16.rpx, bottom = 17.rpx), verticalAlignment = Alignment.CenterVertically) {
                    // Treats every SKU as equally likely, so each gets 100/size percent, printed
                    // with two decimals and trailing zeros then the dot trimmed: 3 SKUs give
                    // 33.33, 4 give 25, 8 give 12.5, none gives 0. Locale.ROOT keeps the dot as
                    // the separator, which the trimming depends on.
                    Text(AppCopy.text("copy.blindbox.detail.text.037", "value1" to (if (detail.skuList.isEmpty()) "0" else String.format(Locale.ROOT, "%.2f", 100.0 / detail.skuList.size).trimEnd('0').trimEnd('.')).toString()), Modifier.weight(1f), color = Color.White.copy(alpha = .56f), fontSize = 20.rsp, lineHeight = 29.rsp)
                    Text("›", color = GachaPink, fontSize = 30.rsp)
                }
            }

            // Weight 1f makes this stage fill whatever height is left between the info card and
            // the button rail.
            Box(Modifier.fillMaxWidth().weight(1f)) {
                // 1.rpx is taken in the composable scope and converted to pixels inside the draw
                // lambda, so s is pixels per rpx and every radius below is in rpx.
                val oneRpx = 1.rpx
                Canvas(Modifier.fillMaxSize()) {
                    val s = oneRpx.toPx()
                    // The center sits at 47% of the height rather than half.
                    val center = Offset(size.width / 2f, size.height * .47f)
                    // Three rings of 250, 212 and 170 rpx; only the middle one (i == 1) is solid,
                    // while the others are dashed 6 on, 7 off.
                    listOf(250f, 212f, 170f).forEachIndexed { i, r ->
                        drawCircle(listOf(GachaPink.copy(alpha = .42f), ElectricPurple.copy(alpha = .54f), GachaGold.copy(alpha = .35f))[i], r * s, center, style = Stroke(2f * s, pathEffect = if (i == 1) null else PathEffect.dashPathEffect(floatArrayOf(6f * s, 7f * s))))
                    }
                    // Twelve dots 30 degrees apart, shifted by the orbit angle, on a 248-rpx
                    // radius just inside the outer ring. Indices 0, 3, 6 and 9 are the larger gold
                    // dots. Because canvas y points down, i=3 at orbit 0 (90 degrees) sits
                    // straight below the center.
                    repeat(12) { i ->
                        val a = Math.toRadians(((i * 30f) + orbit).toDouble())
                        drawCircle(if (i % 3 == 0) GachaGold else GachaPink, radius = (if (i % 3 == 0) 6.5f else 4.5f) * s, center = center + Offset(cos(a).toFloat() * 248f * s, sin(a).toFloat() * 248f * s))
                    }
                }

                // The bottom padding keeps covers clear of the title column, and the horizontal
                // content padding leaves neighboring pages visible at the sides.
                HorizontalPager(state = pager, Modifier.fillMaxSize().padding(bottom = 160.rpx), contentPadding = PaddingValues(horizontal = 118.rpx)) { page ->

                    val item = state.navigationActivities.getOrNull(page % state.navigationActivities.size.coerceAtLeast(1)) ?: detail
                    val current = pager.currentPage == page
                    // Non-current pages are drawn at 25% alpha and 72% scale; scaleY copies the
                    // scaleX value set just before it.
                    Box(Modifier.fillMaxSize().graphicsLayer { alpha = if (current) 1f else .25f; scaleX = if (current) 1f else .72f; scaleY = scaleX }, contentAlignment = Alignment.Center) {
                        Box(Modifier.size(380.rpx).background(Brush.radialGradient(listOf(SakuraPink.copy(alpha = .32f), Color.Transparent))))
                        // The loaded activity uses its own detail cover or cover, and others use
                        // theirs. Only the current page bobs, and tapping any page, including a
                        // dimmed neighbor, calls onDetail.
                        AsyncImage(if (item.id == detail.id) detail.detailCover ?: detail.cover else item.detailCover ?: item.cover, item.title, Modifier.fillMaxSize().offset(y = if (current) bob.toInt().rpx else 0.dp).clickable(onClick = onDetail), contentScale = ContentScale.Fit)
                    }
                }

                Text("✦", Modifier.offset(94.rpx, 90.rpx), color = GachaGold, fontSize = 44.rsp)
                Text("✦", Modifier.align(Alignment.TopEnd).offset((-96).rpx, 140.rpx), color = Color.White, fontSize = 28.rsp)
                Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(horizontal = 50.rpx).padding(bottom = 24.rpx), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("『 ${detail.title} 』", color = Color.White, fontSize = 31.rsp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The category line appears only for a non-blank category title.
                    detail.categoryTitle.takeIf { it.isNotBlank() }?.let { Text("$it · LIMITED BOX", Modifier.padding(top = 9.rpx), color = GachaPink, fontSize = 15.rsp, letterSpacing = 3.rsp, maxLines = 1) }
                    // Shows the state's message, if any, capped at two lines.
                    state.message?.let { Text(it, Modifier.padding(top = 8.rpx), color = GachaPink, fontSize = 20.rsp, maxLines = 2) }
                }

                // Orders shortcut.
                Column(Modifier.align(Alignment.TopEnd).offset(y = 50.rpx).padding(end = 10.rpx).size(width = 92.rpx, height = 108.rpx).clip(RoundedCornerShape(18.rpx)).background(Brush.linearGradient(listOf(SakuraPink.copy(alpha = .82f), Color(0xFF53318F).copy(alpha = .9f)))).border(1.rpx, GachaGold.copy(alpha = .5f), RoundedCornerShape(18.rpx)).clickable(onClick = onOrders), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Outlined.History, null, Modifier.size(36.rpx), tint = GachaGold)
                    Text(AppCopy.text("copy.blindbox.detail.text.029"), Modifier.padding(top = 6.rpx), color = GachaGold, fontSize = 17.rsp, fontWeight = FontWeight.Bold)
                }
            }

            // Draw buttons rail.
            Row(Modifier.fillMaxWidth().height(186.rpx).background(Brush.verticalGradient(listOf(Color.Transparent, GachaBackground))).padding(horizontal = 28.rpx, vertical = 18.rpx), horizontalArrangement = Arrangement.spacedBy(12.rpx), verticalAlignment = Alignment.Top) {

                // The order 1, 10, 3 puts the 10-draw option in the middle, where index 1 makes it
                // the wider hero button. Each count is matched to an option by drawCount; a count
                // with no option stays disabled.
                listOf(1, 10, 3).forEachIndexed { index, n ->
                    val option = state.options?.options?.firstOrNull { it.drawCount == n }
                    // Buttons are also disabled while a draw is submitting or the activity is
                    // switching, which blocks repeat taps.
                    val enabled = option?.enabled == true && !state.submitting && !state.switchingActivity
                    val hero = index == 1
                    // The hero takes weight 1.28 against 0.9 for each side button.
                    // clickable(enabled) drops taps on disabled buttons, so onDraw only ever
                    // receives 1, 10 or 3.
                    Box(Modifier.weight(if (hero) 1.28f else .9f).fillMaxHeight().clip(RoundedCornerShape(28.rpx)).background(if (enabled && hero) GachaButtonGradient else Brush.linearGradient(listOf(Color.White.copy(alpha = if (enabled) .14f else .045f), Color.White.copy(alpha = .04f)))).border(1.dp, if (enabled && hero) GachaGold.copy(alpha = .45f) else Color.White.copy(alpha = if (enabled) .2f else .08f), RoundedCornerShape(28.rpx)).clickable(enabled = enabled) { onDraw(n) }, contentAlignment = Alignment.Center) {

                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(AppCopy.text("copy.blindbox.detail.text.026", "value1" to n.toString()), color = Color.White.copy(alpha = if (enabled) 1f else .28f), fontSize = 27.rsp, fontWeight = FontWeight.ExtraBold)
                            // These labels are picked by position and must stay in the same order
                            // as the counts list above.
                            Text(listOf("SINGLE", "10× PULL", "3× PULL")[index], Modifier.padding(top = 7.rpx), color = if (hero && enabled) Color(0xFFFFF5B8) else Color.White.copy(alpha = .48f), fontSize = 12.rsp, letterSpacing = 2.rsp)
                            // Uses the option's totalPrice when an option exists; otherwise it
                            // estimates drawPrice times the count. For example, with no 10-draw
                            // option and a drawPrice of 990, 9900 goes to MoneyFormatter.yuan.
                            Text("¥${MoneyFormatter.yuan(if (option != null) option.totalPrice else detail.drawPrice * n)}", Modifier.padding(top = 14.rpx), color = if (!enabled) Color.White.copy(alpha = .22f) else if (hero) Color.White else GachaGold, fontSize = if (hero) 31.rsp else 28.rsp, fontWeight = FontWeight.ExtraBold)
                        }
                    }
                }
            }
        }

    }
}

/**
 * Runs GachaScene again with the arguments captured by GachaSceneRestart.
 */
internal fun restartGachaScene(
    state: BlindBoxDetailState,
    pager: PagerState,
    onBack: () -> Unit,
    onOrders: () -> Unit,
    onDetail: () -> Unit,
    onDraw: (Int) -> Unit,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
) {
    // Wraps the call in a composable lambda, then invokes it as a function taking a Composer and
    // an Int, passing the given composer and force.
    val scene: @Composable () -> Unit = { GachaScene(state, pager, onBack, onOrders, onDetail, onDraw, modifier) }
    @Suppress("UNCHECKED_CAST")
    (scene as (Composer, Int) -> Unit).invoke(composer, force)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GachaSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // skipPartiallyExpanded opens the sheet straight to full height; only the top corners are
    // rounded.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 36.rpx, topEnd = 36.rpx),
        containerColor = Color(0xFF170921),
        contentColor = Color.White,
    ) {
        // The sheet's view is the starting point for the search for the dialog window that hosts
        // the sheet.
        val view = LocalView.current
        // Use light system bar icons over the dark sheet.
        DisposableEffect(view) {
            // Walks up the view parents to the first DialogWindowProvider and sets that window's
            // status and navigation bar icons to light, for contrast with the dark sheet. If no
            // provider is found, nothing changes.
            val update = Runnable {
                var parent = view.parent
                while (parent != null) {
                    if (parent is DialogWindowProvider) {
                        WindowCompat.getInsetsController(parent.window, view).apply {
                            isAppearanceLightStatusBars = false
                            isAppearanceLightNavigationBars = false
                        }
                        break
                    }
                    parent = parent.parent
                }
            }
            // Posted rather than run at once, so the walk happens after the view is attached to
            // its parent chain.
            view.post(update)
            // Removing the callback on dispose stops a still-pending walk once the sheet leaves
            // composition or the view changes.
            onDispose { view.removeCallbacks(update) }
        }
        // Content without its own style gets white 24-rsp text and white icons by default.
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle(color = Color.White, fontSize = 24.rsp),
            LocalContentColor provides Color.White,
        ) {
            content()
        }
    }
}
