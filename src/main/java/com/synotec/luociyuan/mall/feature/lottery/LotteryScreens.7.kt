/*
 * Renders one won lottery prize as a horizontal Compose row: a cover image on the left, a weighted
 * text column with title, status pill and date, and an optional outlined button on the right. The
 * card keeps no state and only reads the LotteryWinDto it is given. Taps go back to the caller
 * through onClick or onCouponClick, and the prize type decides which of the two, if either, is
 * wired up.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary

// Draws one won prize with its image, title, status label, date and,
// unless the prize is credits, an action button.
@Composable
private fun PrizeRecordCard(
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
                    text = statusLabel(dto),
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
