/*
 * Draws a decorative login banner: a rounded gradient panel holding three tilted collectible-style
 * cards that bob up and down, a flower emblem, sparkles, a gift box and a caption. A single
 * infinite transition produces one float value, and the three cards read it to shift their
 * vertical offsets. LoginHero places every element inside one Box. HeroCard draws each card from
 * its text, rank and gradient colors, while the caller's modifier sets the card's position, size
 * and tilt.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.electricPurple
import com.synotec.luociyuan.mall.ui.theme.gold
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary

@Composable
fun LoginHero() {
    val motion = rememberInfiniteTransition(label = "login-card-float")
    // bob animates from 0 to -8 over 1700 ms and then reverses, forever. Reading it through the
    // delegate means composables that use it recompose as it changes.
    val bob by motion.animateFloat(
        initialValue = 0f,
        targetValue = -8f,
        animationSpec = infiniteRepeatable(animation = tween(1700), repeatMode = RepeatMode.Reverse),
        label = "bob",
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(480.rpx)
            .clip(RoundedCornerShape(36.rpx))
            .background(Brush.verticalGradient(listOf(Color(0xFFFFF8EF), pinkContainer))),
    ) {
        // Fixed (x, y) positions of the five petal glyphs, measured in rpx from the panel's
        // top-left corner.
        listOf(90 to 60, 484 to 80, 72 to 360, 515 to 340, 303 to 30).forEach { (x, y) ->
            Text("✿", Modifier.offset(x.rpx, y.rpx), color = Color(0xFFFFC1D4), fontSize = 28.rsp)
        }

        // The first and third cards add bob to their y offset and the second subtracts it, so the
        // outer cards rise as the middle one sinks. toInt truncates toward zero, so the motion
        // moves in whole steps; for example, a bob of -7.6 gives 100 + (-7) = 93.
        HeroCard(AppCopy.text("copy.account.login.text.004"), "MAGIC", "No.018", "SR", listOf(Color(0xFFA86BFF), Color(0xFF5CCDFF)),
            Modifier.offset(28.rpx, (100 + bob.toInt()).rpx).size(140.rpx, 196.rpx).rotate(-14f))
        HeroCard(AppCopy.text("copy.account.login.text.003"), "SAKURA", "No.03", "R", listOf(Color(0xFF5FC5FF), Color(0xFFB1E3FF)),
            Modifier.offset(60.rpx, (268 - bob.toInt()).rpx).size(126.rpx, 178.rpx).rotate(8f))
        // With TopEnd alignment, the negative x offset moves this card leftward from the panel's
        // right edge.
        HeroCard(AppCopy.text("copy.account.login.text.002"), "STELLAR", "No.026", "SSR", listOf(gold, Color(0xFFFF8A3D), Color(0xFFFF3D8A)),
            Modifier.align(Alignment.TopEnd).offset((-28).rpx, (140 + bob.toInt()).rpx).size(150.rpx, 210.rpx).rotate(12f))

        // rotate comes before background and padding in the chain, so the gradient pill and the
        // label tilt together.
        Text("NEW", Modifier.align(Alignment.TopEnd).offset((-72).rpx, 52.rpx).rotate(-12f)
            .background(Brush.linearGradient(listOf(gold, Color(0xFFFF8A3D))), RoundedCornerShape(8.rpx))
            .padding(horizontal = 20.rpx, vertical = 10.rpx), color = Color.White, fontSize = 26.rsp)

        // Flower emblem: five white petals rotated around the center of a gradient disc.
        Canvas(Modifier.align(Alignment.Center).size(220.rpx)) {
            drawCircle(Brush.linearGradient(listOf(sakuraPink, deepSakura, electricPurple)))
            // scale maps a 220-unit design grid onto the real canvas width. A 440 px canvas gives
            // a scale of 2, so each petal measures 92 by 124 px.
            val scale = size.width / 220f
            // Five steps of 72° add up to 360°, so the petals are evenly spaced. Before rotation,
            // each oval is centered on the vertical axis and spans from 65 to 3 units above the
            // center.
            repeat(5) { index ->
                rotate(index * 72f, center) {
                    drawOval(
                        Color.White.copy(alpha = .96f),
                        topLeft = Offset(center.x - 23f * scale, center.y - 65f * scale),
                        size = Size(46f * scale, 62f * scale),
                    )
                }
            }
            // The hub is drawn last so it covers the inner tips of the petals.
            drawCircle(gold, 16f * scale)
        }

        Text("✦", Modifier.offset(240.rpx, 24.rpx), color = gold, fontSize = 34.rsp)
        Text("✦", Modifier.align(Alignment.TopEnd).offset((-180).rpx, 300.rpx), color = electricPurple, fontSize = 28.rsp)

        // The gift box: a centered vertical gold ribbon and a translucent white band 26 rpx below
        // the top.
        Box(Modifier.align(Alignment.BottomEnd).offset((-32).rpx, (-28).rpx).size(88.rpx)
            .clip(RoundedCornerShape(14.rpx))
            .background(Brush.linearGradient(listOf(Color(0xFFFF8A3D), Color(0xFFF25430)))),
        ) {
            Box(Modifier.align(Alignment.Center).width(14.rpx).fillMaxHeight().background(gold))
            Box(Modifier.padding(top = 26.rpx).fillMaxWidth().height(6.rpx).background(Color.White.copy(alpha = .55f)))
        }
        Text(AppCopy.text("copy.account.login.text.024"), Modifier.align(Alignment.BottomCenter).padding(bottom = 20.rpx)
            .background(Color.White.copy(alpha = .85f), CircleShape)
            .padding(horizontal = 22.rpx, vertical = 6.rpx),
            color = deepSakura, fontSize = 18.rsp, letterSpacing = 3.rsp)
    }
}

@Composable
private fun HeroCard(title: String, subtitle: String, no: String, rank: String, colors: List<Color>, modifier: Modifier) {
    // clip comes before background, so the gradient and all child drawing follow the rounded
    // corners. Children draw in order, with later ones on top.
    Box(modifier.clip(RoundedCornerShape(16.rpx)).background(Brush.linearGradient(colors))) {
        Canvas(Modifier.matchParentSize()) {
            // The sheen is a slanted strip running from 40–60% of the width at the top to 0–20% at
            // the bottom.
            drawPath(
                Path().apply { moveTo(size.width * .4f, 0f); lineTo(size.width * .6f, 0f); lineTo(size.width * .2f, size.height); lineTo(0f, size.height); close() },
                Color.White.copy(alpha = .18f),
            )
            // A silhouette: the head sits at 42% of the height. The body oval starts at 48% and is
            // 80% tall, so it runs past the bottom edge, where the Box clip cuts it off.
            drawCircle(Color.Black.copy(alpha = .28f), radius = size.width * .185f, center = Offset(center.x, size.height * .42f))
            drawOval(Color.Black.copy(alpha = .23f), topLeft = Offset(size.width * .15f, size.height * .48f), size = Size(size.width * .7f, size.height * .8f))
        }
        // The outer padding keeps the white label 12 rpx inside the card edges, and the inner
        // padding insets the text.
        Column(
            Modifier.padding(12.rpx).fillMaxWidth().background(Color.White.copy(alpha = .92f), RoundedCornerShape(6.rpx)).padding(horizontal = 8.rpx, vertical = 6.rpx),
        ) {
            Text(title, color = textPrimary, fontSize = 18.rsp, lineHeight = 22.rsp)
            Text(subtitle, color = electricPurple, fontSize = 12.rsp, letterSpacing = 1.rsp)
        }
        // The footer fades from transparent to dark behind the white number and rank. Its 24 rpx
        // top padding leaves room for the fade to begin above the text.
        Row(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, textPrimary.copy(alpha = .78f))))
                .padding(start = 10.rpx, top = 24.rpx, end = 10.rpx, bottom = 8.rpx),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(no, color = Color.White, fontSize = 18.rsp)
            Text(rank, color = Color.White, fontSize = 14.rsp)
        }
    }
}
