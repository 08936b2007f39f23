/*
 * Renders the lottery screen in one of two themes, chosen from the detail's lottery type, and
 * draws everything from caller-supplied state and callbacks, so it holds no state of its own. A
 * full-screen Box paints a background colour, then either a gradient or a remote header image, and
 * lays a LazyColumn on top of it. The column holds the wheel, a header row, the awards card, two
 * action buttons, an info list and a footer line. Every user action is passed straight to the
 * matching callback, such as onDraw, onWins, onShare or onRules.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import com.synotec.luociyuan.mall.ui.components.getRsp

@Composable
fun LotteryContent(
    detail: LotteryDetailDto,
    prizes: List<LotteryPrizeDto>,
    drawsLeft: Int,
    canDraw: Boolean,
    isLoading: Boolean,
    onBack: () -> Unit,
    onDraw: () -> Unit,
    onWins: () -> Unit,
    onShare: () -> Unit,
    onRules: () -> Unit,
    modifier: Modifier = Modifier,
    outcome: LotteryOutcome? = null,
    onClose: () -> Unit = {},
    wins: List<LotteryWinDto> = emptyList(),
) {
    // The match ignores case, so "WHEELPLUS" also selects the plus theme; any other value, blank
    // included, falls back to the standard theme.
    val isPlus = detail.lotteryType.equals("wheelPlus", ignoreCase = true)
    // Branch order matters: the plus theme always uses its own label, even when drawsLeft is zero.
    // Otherwise remaining draws win over cost, so drawsLeft 3 with costCredits 50 shows the count
    // "3". drawsLeft 0 with costCredits 50 shows the cost "50", and when both are zero the fixed
    // fallback text is used.
    val drawsLabel = when {
        isPlus -> lotteryPlusCountLabel(drawsLeft, detail.costCredits)
        drawsLeft > 0 -> AppCopy.text("copy.lottery.text.064", "value1" to "$drawsLeft")
        detail.costCredits > 0L -> AppCopy.text("copy.lottery.text.053", "value1" to "${detail.costCredits}")
        else -> AppCopy.text("copy.lottery.text.042")
    }
    // Children of this Box stack in order, so the column drawn last overlays the gradient or
    // image. The Box's own colour shows wherever neither of those reaches.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(if (isPlus) Color(0xFF2A1733) else Color(0xFFFF612F)),
        contentAlignment = Alignment.TopStart,
    ) {
        if (isPlus) {
            // A three-stop gradient runs top to bottom over the whole screen and hides the Box
            // colour behind it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xFF5A2D4F), Color(0xFF2A1733), Color(0xFF1A0A26)),
                        ),
                    ),
            )
        } else {
            // FillWidth scales the image to the screen width and lets its height follow the aspect
            // ratio, so the orange Box colour shows below the image.
            AsyncImage(
                model = "https://images.example/image/80501ae9f6ff45059d8b369f946767ae.jpg",
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
        }
        // The bottom content padding keeps the footer text from sitting flush against the end of
        // the scroll.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = getRpx(60)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            item {
                // This slot reserves at least 700 (plus) or 440 (standard) for the wheel and grows
                // to fit it. The wheel spins to the outcome and then reports it through onClose.
                Box(modifier = Modifier.fillMaxWidth().heightIn(min = if (isPlus) getRpx(700) else getRpx(440))) {
                    Column(
                        modifier = if (isPlus) {
                            Modifier.align(Alignment.TopCenter).padding(top = getRpx(64))
                        } else {
                            Modifier.align(Alignment.TopCenter).padding(top = getRpx(30))
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        LotteryWheel(
                            prizes = prizes,
                            spinning = isLoading,
                            canSpin = canDraw,
                            onSpin = onDraw,
                            isEnergy = isPlus,
                            energyPrice = drawsLabel,
                            outcome = outcome,
                            onOutcomeDone = onClose,
                        )
                        // The energy wheel shows the label on its GO button; the coin wheel shows
                        // it below.
                        if (!isPlus) {
                            Text(drawsLabel, modifier = Modifier.padding(top = getRpx(16)), color = Color.White, fontSize = lotteryFontSize(isPlus, 14), fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
            // The plus theme adds a larger top gap here, 90 instead of 20, to clear the space left
            // under its wheel.
            item {
                Row(
                    modifier = Modifier
                        .padding(horizontal = getRpx(24))
                        .padding(top = if (isPlus) getRpx(90) else getRpx(20)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = AppCopy.text("copy.quan_bu_JV_44"),
                        fontSize = lotteryFontSize(isPlus, 16),
                        fontWeight = FontWeight.Bold,
                        color = if (isPlus) Color.White else Color.Unspecified,
                    )
                    // The weighted spacer takes the leftover width, which pushes the clickable
                    // text to the end edge.
                    Spacer(Modifier.weight(1f))
                    Text(
                        text = AppCopy.text("copy.ji_lu_JU_45"),
                        fontSize = lotteryFontSize(isPlus, 16),
                        fontWeight = FontWeight.SemiBold,
                        color = if (isPlus) Color.White else Color(0xFF6A3A00),
                        modifier = Modifier.clickable { onRules() },
                    )
                }
            }
            // By default wins is an empty list, and AwardsCard receives it unchanged.
            item { AwardsCard(wins, isPlus) }
            item {
                Row(
                    modifier = Modifier.padding(horizontal = getRpx(24)).padding(vertical = getRpx(22)),
                    horizontalArrangement = Arrangement.spacedBy(getRpx(16)),
                ) {
                    // Each button is wrapped in a Box with weight 1, so the two share the row
                    // width equally, with a 16 gap between them.
                    Box(Modifier.weight(1f)) { LotteryActionButton(BtnIcon.TROPHY, AppCopy.text("copy.lottery.action.049"), onWins, isPlus) }
                    Box(Modifier.weight(1f)) { LotteryActionButton(BtnIcon.SHARE, AppCopy.text("copy.lottery.action.020"), onShare, isPlus) }
                }
            }
            item {
                Box(Modifier.padding(horizontal = getRpx(24))) {
                    InfoList(headline = if (isPlus) AppCopy.text("copy.quan_bu_JV_61") else AppCopy.text("copy.quan_bu_JV_62"), isPlus = isPlus)
                }
            }
            item {
                // The footer text and its colour switch with the theme, and it is centred inside a
                // 48-wide padding on each side.
                Text(
                    text = if (isPlus) AppCopy.text("copy.quan_bu_JV_63") else AppCopy.text("copy.quan_bu_JV_64"),
                    color = if (isPlus) Color.White.copy(alpha = 0.76f) else Color(0xFF58607A),
                    fontSize = lotteryFontSize(isPlus, 12),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = getRpx(48), vertical = getRpx(28)),
                )
            }
        }
    }
}

/**
 * Sizes are given on the 375-wide design, so they are doubled onto the 750-wide rsp scale; both
 * themes use the same scale.
 */
@Composable
private fun lotteryFontSize(isPlus: Boolean, size: Int): TextUnit = getRsp(size * 2)

private enum class BtnIcon { TROPHY, SHARE }

// The member's wins in this lottery, newest first as the server sends them.
@Composable
private fun AwardsCard(wins: List<LotteryWinDto>, isPlus: Boolean) {
    Column(
        modifier = Modifier
            .padding(horizontal = getRpx(24))
            .fillMaxWidth()
            .background(if (isPlus) Color.White.copy(alpha = 0.06f) else Color.White, RoundedCornerShape(getRpx(24)))
            .padding(getRpx(24)),
        verticalArrangement = Arrangement.spacedBy(getRpx(12)),
    ) {
        if (wins.isEmpty()) {
            Text(AppCopy.text("copy.lottery.text.037"), color = if (isPlus) Color.White.copy(alpha = 0.6f) else Color(0xFF999999), fontSize = lotteryFontSize(isPlus, 13))
        }
        wins.forEach { win ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    AppCopy.text("copy.lottery.text.008", "value1" to win.title),
                    modifier = Modifier.weight(1f),
                    color = if (isPlus) Color.White else Color(0xFF333333),
                    fontSize = lotteryFontSize(isPlus, 13),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(lotteryDisplayDate(win.createdAt), color = if (isPlus) Color.White.copy(alpha = 0.6f) else Color(0xFF999999), fontSize = lotteryFontSize(isPlus, 11))
            }
        }
    }
}

@Composable
private fun LotteryActionButton(icon: BtnIcon, text: String, onClick: () -> Unit, isPlus: Boolean) {
    val contentColor = if (isPlus) Color.White else Color(0xFF6A3A00)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(getRpx(88))
            .clip(CircleShape)
            .background(if (isPlus) Color.White.copy(alpha = 0.1f) else Color(0xFFFFE9A8))
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = when (icon) {
                BtnIcon.TROPHY -> Icons.Filled.EmojiEvents
                BtnIcon.SHARE -> Icons.Filled.Share
            },
            contentDescription = null,
            modifier = Modifier.size(getRpx(36)),
            tint = contentColor,
        )
        Text(text, modifier = Modifier.padding(start = getRpx(10)), color = contentColor, fontSize = lotteryFontSize(isPlus, 14), fontWeight = FontWeight.SemiBold)
    }
}

// How to get more draws and where the rules come from, under a theme-specific headline.
@Composable
private fun InfoList(headline: String, isPlus: Boolean) {
    val textColor = if (isPlus) Color.White.copy(alpha = 0.76f) else Color(0xFF58607A)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isPlus) Color.White.copy(alpha = 0.06f) else Color.White, RoundedCornerShape(getRpx(24)))
            .padding(getRpx(24)),
        verticalArrangement = Arrangement.spacedBy(getRpx(10)),
    ) {
        Text(headline, color = if (isPlus) Color.White else Color(0xFF333333), fontSize = lotteryFontSize(isPlus, 15), fontWeight = FontWeight.Bold)
        Text("· " + AppCopy.text("copy.lottery.text.011"), color = textColor, fontSize = lotteryFontSize(isPlus, 13))
        Text("· " + AppCopy.text("copy.lottery.text.050"), color = textColor, fontSize = lotteryFontSize(isPlus, 13))
    }
}
