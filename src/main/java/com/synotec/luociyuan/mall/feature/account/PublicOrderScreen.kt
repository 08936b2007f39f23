/*
 * Shows a form where the user types an order number and submits it for redemption, set below a
 * decorated gradient header. Every value it shows comes from PublicOrderViewModel's state flow.
 * Each edit goes to setOrderNumber and each button press to redeem, while onBack and
 * onAuthenticationRequired hand control back to the caller. All visible strings except one fixed
 * English line are looked up from AppCopy by key. One infinite animation value moves the floating
 * header items, and everything else is placed with fixed rpx offsets in stacked Boxes, where later
 * children draw above earlier ones.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraHalftone
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.textPrimary

/**
 * Holds no state of its own beyond the remembered animation and scroll state. The caller owns
 * navigation through the two callbacks, and modifier is applied only to the root container.
 */
@Composable
internal fun PublicOrderScreen(
    viewModel: PublicOrderViewModel,
    onBack: () -> Unit,
    onAuthenticationRequired: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below started, so the
    // screen picks up the latest state again once it is visible. Each read of state below
    // recomposes when that value changes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on the flag, so the effect restarts only when authenticationRequired changes, not on
    // every recomposition. A flag that stays true fires the callback once, and it fires again only
    // after turning false and then true.
    LaunchedEffect(state.authenticationRequired) {
        // The check is needed because the effect also runs on first composition and whenever the
        // flag turns false.
        if (state.authenticationRequired) onAuthenticationRequired()
    }
    // 漂浮元素上下浮动（1.5s 往返，位移 0 → -16）
    val infiniteTransition = rememberInfiniteTransition(label = "gift")
    // Reverse mode makes one full trip 0 → -16 → 0 take 3000 ms, with negative values moving items
    // upward. Readers call bob.toInt(), which truncates toward zero, so positions step in whole
    // rpx: a value of -7.6 becomes -7 and moves the first coin from y 380 to 373.
    val bob by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -16f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "bob",
    )

    // 根容器：可纵向滚动，imePadding 保证键盘弹出时表单区可顶起不被键盘遮挡。
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(pageBackground)
            .verticalScroll(rememberScrollState())
            .imePadding(),
    ) {
        // 1) Hero 渐变底色
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(640.rpx)
                .background(
                    Brush.linearGradient(
                        listOf(Color(0xFFFF5E3A), Color(0xFFFF3D8A), crimson),
                    ),
                ),
        ) {
            // 樱花点阵满铺 Hero
            SakuraHalftone(modifier = Modifier.matchParentSize(), whiteDots = true)

            // 晕光（大面积柔和椭圆光晕）
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(600.rpx)
                    .offset(y = (-80).rpx)
                    .background(
                        Brush.radialGradient(
                            listOf(
                                Color(0xFFFFD78C).copy(alpha = 0.60f),
                                Color.Transparent,
                            ),
                        ),
                    ),
            )

            // 2) 倾斜标题，带下移硬阴影
            val titleStyle = TextStyle(
                shadow = Shadow(
                    color = Color(0xFFC4321F),
                    offset = Offset(0f, 8f),
                    blurRadius = 0f,
                ),
            )
            // The title is offset 200 rpx down inside the 640 rpx hero and rotated 3 degrees
            // counterclockwise. The zero blur radius in titleStyle keeps its shadow sharp, 8 px
            // straight down. The same copy key is reused as the top bar title.
            Text(
                text = AppCopy.text("copy.account.public_order.text.010"),
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = 200.rpx)
                    .rotate(-3f),
                color = Color(0xFFFFF5B8),
                fontSize = 88.rsp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 8.rsp,
                textAlign = TextAlign.Center,
                style = titleStyle,
            )

            // 3) 三枚浮动金币
            data class Coin(val x: Int, val y: Int, val size: Int)
            // Each entry gives the left offset, top offset and diameter in rpx. All three add the
            // same bob value, so they rise and fall together, not out of step.
            val coins = listOf(Coin(195, 380, 84), Coin(90, 470, 64), Coin(360, 520, 56))
            // Each coin fills a gold radial gradient and then draws a 1.5 dp outer ring. The
            // padding between the two border calls insets the second, translucent white ring by 6
            // rpx, which gives a double rim.
            coins.forEach { coin ->
                Box(
                    modifier = Modifier
                        .offset(x = coin.x.rpx, y = (coin.y + bob.toInt()).rpx)
                        .size(coin.size.rpx)
                        .background(
                            Brush.radialGradient(
                                listOf(Color(0xFFFFE580), Color(0xFFFFD84D), Color(0xFFF0A830)),
                            ),
                            CircleShape,
                        )
                        .border(1.5.dp, Color(0xFFE08418), CircleShape)
                        .padding(6.rpx)
                        .border(3.rpx, Color.White.copy(alpha = 0.45f), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The label size scales with the diameter using integer arithmetic: 84 gives
                    // 32, 64 gives 2048 / 84 = 24, and 56 gives 1792 / 84 = 21. The fraction is
                    // dropped before the rsp conversion.
                    Text(
                        text = AppCopy.text("copy.account.public_order.text.007"),
                        color = Color(0xFFE08418),
                        fontSize = (coin.size * 32 / 84).rsp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // 浮动礼盒：盒体 + 盒盖 + 丝带 + 结
            Box(
                modifier = Modifier
                    .offset(x = 480.rpx, y = (300 + bob.toInt()).rpx)
                    .size(120.rpx),
                contentAlignment = Alignment.TopStart,
            ) {
                // 盒体
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .size(104.rpx, 76.rpx)
                        .background(Color(0xFFFF5E3A), RoundedCornerShape(6.rpx)),
                )
                // 盒盖（金色）
                Box(
                    modifier = Modifier
                        .offset(y = 28.rpx)
                        .size(120.rpx, 28.rpx)
                        .background(Color(0xFFFFD84D), RoundedCornerShape(6.rpx)),
                )
                // 竖丝带
                Box(
                    modifier = Modifier
                        .offset(x = 50.rpx, y = 28.rpx)
                        .size(20.rpx, 92.rpx)
                        .background(Color(0xFFFF8A3D)),
                )
                // 结
                Box(
                    modifier = Modifier
                        .offset(x = 36.rpx, y = 6.rpx)
                        .size(48.rpx, 30.rpx)
                        .background(Color(0xFFFFD84D), CircleShape),
                )
            }
            // 浮动兑换券
            Box(
                modifier = Modifier
                    .offset(x = 615.rpx, y = (440 + bob.toInt()).rpx)
                    .size(60.rpx, 84.rpx)
                    .background(Color(0xFFC4321F), RoundedCornerShape(8.rpx)),
                contentAlignment = Alignment.Center,
            ) {
                // The 34 rpx gold disc is centred in the 60 × 84 rpx voucher because the parent
                // uses Alignment.Center. The voucher moves with bob from a base of y 440.
                Box(
                    modifier = Modifier
                        .size(34.rpx)
                        .background(Color(0xFFFFD84D), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // Uses a fixed 22 rsp size, unlike the coin labels, which scale with each
                    // coin's diameter.
                    Text(
                        text = AppCopy.text("copy.account.public_order.text.008"),
                        color = Color(0xFFC4321F),
                        fontSize = 22.rsp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            // 星光点
            Text("✦", modifier = Modifier.offset(x = 150.rpx, y = 180.rpx), color = Color(0xFFFFF5B8), fontSize = 28.rsp)
            // Both star glyphs use fixed offsets without bob, so they stay still while the coins,
            // gift box and voucher float.
            Text("✦", modifier = Modifier.offset(x = 525.rpx, y = 140.rpx), color = Color.White, fontSize = 28.rsp)
        }

        // —— 前景内容 ——
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 590.rpx, bottom = 60.rpx),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 4) 白色卡片：顶部角标 + 输入框
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 36.rpx),
                contentAlignment = Alignment.TopStart,
            ) {
                // The foreground column's 590 rpx top padding makes the card overlap the 640 rpx
                // hero by 50 rpx. Here padding(top = 24) comes before background, so it acts as an
                // outer margin and the white card starts 24 rpx lower. That leaves room for the
                // badge, drawn later at TopCenter, to straddle the card edge. The inner 80 rpx top
                // padding keeps the heading clear of that badge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.rpx)
                        .background(Color.White, RoundedCornerShape(36.rpx))
                        .padding(horizontal = 44.rpx)
                        .padding(top = 80.rpx, bottom = 60.rpx),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // fillMaxWidth is what lets TextAlign.Center centre this heading, because the
                    // enclosing column aligns its children to Start.
                    Text(
                        text = AppCopy.text("copy.account.public_order.text.011"),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF1D1428),
                        fontSize = 44.rsp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 4.rsp,
                        textAlign = TextAlign.Center,
                    )
                    // This subtitle is a fixed English literal, not an AppCopy key, so the copy
                    // lookup never changes it. Its 44 rpx bottom padding spaces it from the input
                    // field.
                    Text(
                        text = "ENTER YOUR ORDER NUMBER",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.rpx, bottom = 44.rpx),
                        color = Color(0xFFB8A9A9),
                        fontSize = 18.rsp,
                        letterSpacing = 5.rsp,
                        textAlign = TextAlign.Center,
                    )

                    // 订单号输入框：原生 BasicTextField，无任何默认下划线
                    BasicTextField(
                        value = state.orderNumber,
                        onValueChange = viewModel::setOrderNumber,
                        singleLine = true,
                        textStyle = TextStyle(color = textPrimary, fontSize = 26.rsp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(112.rpx)
                            .background(Color(0xFFF6F2F0), RoundedCornerShape(32.rpx))
                            .border(1.rpx, Color(0xFFEFE5E5), RoundedCornerShape(32.rpx))
                            .padding(horizontal = 36.rpx),
                        decorationBox = { inner ->
                            Box(contentAlignment = Alignment.CenterStart) {
                                // Reads the value the view model publishes, so the placeholder
                                // hides as soon as state holds a non-empty order number.
                                if (state.orderNumber.isEmpty()) {
                                    // maxLines = 1 keeps a long placeholder from wrapping inside
                                    // the 112 rpx field.
                                    Text(
                                        text = AppCopy.text("copy.account.public_order.text.012"),
                                        color = Color(0xFFB8A9A9),
                                        fontSize = 26.rsp,
                                        maxLines = 1,
                                    )
                                }
                                // inner draws the editable text and cursor. Calling it after the
                                // placeholder places it above the placeholder in the same Box, and
                                // leaving it out would show no text or cursor.
                                inner()
                            }
                        },
                    )

                    // 5) 渐变胶囊提交按钮
                    Box(
                        modifier = Modifier
                            .padding(top = 44.rpx)
                            .fillMaxWidth()
                            .height(88.rpx)
                            .clip(CircleShape)
                            .background(
                                Brush.linearGradient(
                                    listOf(Color(0xFFFF7A3D), Color(0xFFFF5E3A), Color(0xFFFF3D3A)),
                                ),
                            )
                            .clickable(enabled = !state.isSubmitting, onClick = viewModel::redeem),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The clip before the background cuts both the gradient and the press
                        // ripple to the capsule shape. While isSubmitting is true the label
                        // switches to the text.003 key. In that state clickable is disabled, so
                        // redeem cannot be called again until the state reports the submission
                        // finished.
                        Text(
                            text = if (state.isSubmitting) {
                                AppCopy.text("copy.account.public_order.text.003")
                            } else {
                                AppCopy.text("copy.account.public_order.text.009")
                            },
                            color = Color.White,
                            fontSize = 28.rsp,
                        )
                    }

                    // error and successMessage are checked separately, so both lines appear when
                    // both are non-null, with the error first. A null value skips its line.
                    state.error?.let { message ->
                        Text(message, color = crimson, fontSize = 24.rsp, modifier = Modifier.padding(top = 16.rpx))
                    }
                    // Uses green, while the error line above uses crimson.
                    state.successMessage?.let { message ->
                        Text(message, color = Color(0xFF2E7D32), fontSize = 24.rsp, modifier = Modifier.padding(top = 16.rpx))
                    }

                    // 提示框（浅金描边）
                    Column(
                        modifier = Modifier
                            .padding(top = 40.rpx)
                            .fillMaxWidth()
                            .background(Color(0xFFFFF8EF), RoundedCornerShape(20.rpx))
                            .border(1.rpx, Color(0xFFF3DBA6), RoundedCornerShape(20.rpx))
                            .padding(horizontal = 28.rpx, vertical = 24.rpx),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The tip box draws its fill and then a 1 rpx border with the same 20 rpx
                        // corners, so the outline follows the rounded fill.
                        Text(AppCopy.text("copy.account.public_order.text.014"), color = Color(0xFFB8860B), fontSize = 24.rsp, fontWeight = FontWeight.SemiBold)
                        // A lineHeight of 40 rsp on 22 rsp text gives wrapped tip copy almost
                        // double line spacing.
                        Text(
                            text = AppCopy.text("copy.account.public_order.text.001"),
                            color = Color(0xFF6B5B5B),
                            fontSize = 22.rsp,
                            modifier = Modifier.padding(top = 12.rpx),
                            lineHeight = 40.rsp,
                        )
                    }
                }
                // 角标（置于卡片顶部正中）
                Text(
                    text = AppCopy.text("copy.account.public_order.text.005"),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .background(Color(0xFF1D1428), RoundedCornerShape(8.rpx))
                        .padding(horizontal = 44.rpx, vertical = 12.rpx),
                    color = Color.White,
                    fontSize = 26.rsp,
                    letterSpacing = 4.rsp,
                )
            }

        }

        // 透明顶栏：返回按钮 + 标题
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The top bar is a child of the scrolling root Box and comes after the hero and card.
            // It draws over them but scrolls away with the content rather than staying pinned. It
            // is sized in dp, not rpx, so its height does not follow the rpx scaling.
            IconButton(
                onClick = onBack,
                modifier = Modifier.align(Alignment.CenterStart),
            ) {
                // contentDescription gives screen readers a label for this button, which shows
                // only an icon.
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowLeft,
                    contentDescription = AppCopy.text("copy.account.public_order.text.013"),
                    tint = Color.White,
                )
            }
            // Centred on the full bar width whatever the button's size, because both children are
            // aligned separately within the same Box.
            Text(
                text = AppCopy.text("copy.account.public_order.text.010"),
                modifier = Modifier.align(Alignment.Center),
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                fontSize = 16.sp,
            )
        }
    }
}
