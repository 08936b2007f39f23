/*
 * Draws one draw order as a card in a lazy list, laid out inside GachaCard. A square cover image
 * sits on the left. Beside it is a column with the activity title, a fixed caption and a status
 * pill. Every value shown comes from the order passed to the constructor.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.Mint
import com.synotec.luociyuan.mall.ui.theme.SakuraPink

internal class BlindBoxOrderCard(
    private val order: BlindBoxDrawOrderDto
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        GachaCard {
            Row(
                modifier = Modifier.padding(22.rpx),
                horizontalArrangement = Arrangement.spacedBy(24.rpx),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed width of 175 rpx with an aspect ratio of 1 makes the cover square.
                // ContentScale.Fit keeps the whole image visible, and the faint white background
                // fills any space the image leaves empty.
                AsyncImage(
                    model = order.activityCover,
                    contentDescription = order.activityTitle,
                    modifier = Modifier
                        .width(175.rpx)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(20.rpx))
                        .background(Color.White.copy(alpha = 0.08f)),
                    contentScale = ContentScale.Fit
                )
                // Weight 1 gives the column all the row width left after the 175 rpx image and the
                // 24 rpx gap.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Held to one line with an ellipsis, so a long title never pushes the caption
                    // and pill down.
                    Text(
                        text = order.activityTitle,
                        color = Color.White,
                        fontSize = 30.rsp,
                        fontWeight = FontWeight.ExtraBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        "GACHA ORDER",
                        color = GachaPink,
                        fontSize = 15.rsp,
                        letterSpacing = 3.rsp,
                        modifier = Modifier.padding(top = 8.rpx)
                    )
                    // Status 2 is tinted Mint and every other status GachaPink. Modifier order
                    // matters here: the top padding comes before the background, so the 22 rpx gap
                    // stays untinted. The later padding sits inside the circle shape and spaces
                    // the text from the pill's edge.
                    Text(
                        text = order.statusText,
                        color = if (order.status == 2) Mint else GachaPink,
                        fontSize = 21.rsp,
                        modifier = Modifier
                            .padding(top = 22.rpx)
                            .background(SakuraPink.copy(alpha = 0.18f), CircleShape)
                            .padding(horizontal = 18.rpx, vertical = 8.rpx)
                    )
                }
            }
        }
    }
}
