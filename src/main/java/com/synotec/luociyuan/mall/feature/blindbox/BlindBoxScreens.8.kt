package com.synotec.luociyuan.mall.feature.blindbox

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
import androidx.compose.material3.HorizontalDivider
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
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.mint
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import kotlin.Unit

// Card for one blind-box draw order: order number and status, cover with details,
// and an action badge for orders in status 1 or 2.
@Composable
internal fun BlindOrderCard(order: BlindBoxDrawOrderDto, onClick: () -> Unit) {
    GachaCard(
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.rpx, vertical = 19.rpx),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                order.orderNo,
                color = Color.White.copy(alpha = .43f),
                fontSize = 18.rsp
            )
            // Status 2 is drawn in mint; every other status, including unknown ones, uses
            // gachaPink.
            Text(
                order.statusText,
                color = if (order.status == 2) mint else gachaPink,
                fontSize = 21.rsp
            )
        }
        HorizontalDivider(thickness = 1.rpx, color = Color.White.copy(alpha = .07f))
        Row(
            Modifier.padding(22.rpx),
            horizontalArrangement = Arrangement.spacedBy(22.rpx),
            verticalAlignment = Alignment.Top
        ) {
            // Fit keeps the whole cover visible inside the square, and the faint background fills
            // any uncovered area.
            AsyncImage(
                model = order.activityCover,
                contentDescription = order.activityTitle,
                Modifier
                    .width(156.rpx)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(18.rpx))
                    .background(Color.White.copy(alpha = .08f)),
                contentScale = ContentScale.Fit
            )
            // Weight 1 gives the text column the width left after the 156.rpx cover and 22.rpx
            // gap, so a long title ellipsizes instead of squeezing the image.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    order.activityTitle,
                    color = Color.White,
                    fontSize = 27.rsp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    AppCopy.text(
                        "copy.blindbox.orders.text.015",
                        "value1" to order.drawCount.toString(),
                        "value2" to order.payTypeText.toString()
                    ),
                    Modifier.padding(top = 12.rpx),
                    color = Color.White.copy(alpha = .45f),
                    fontSize = 19.rsp
                )
                Text(
                    order.createdAt,
                    Modifier.padding(top = 7.rpx),
                    color = Color.White.copy(alpha = .45f),
                    fontSize = 17.rsp
                )
                Text(
                    "\u00A5" + MoneyFormatter.yuan(order.amount),
                    Modifier.padding(top = 13.rpx),
                    color = gachaGold,
                    fontSize = 27.rsp,
                    fontWeight = FontWeight.ExtraBold
                )
                // The coupon line appears only for a positive coupon amount, so zero or negative
                // values hide it.
                if (order.couponAmount > 0L) Text(
                    AppCopy.text(
                        "copy.blindbox.orders.text.003",
                        "amount" to MoneyFormatter.yuan(order.couponAmount).toString()
                    ),
                    color = gachaPink,
                    fontSize = 18.rsp
                )
            }
        }
        // Only status 1 and 2 get the action badge, and it reuses the card's onClick, so tapping
        // the badge does the same as tapping anywhere on the card.
        if (order.status == 1 || order.status == 2) Box(
            Modifier
                .align(Alignment.End)
                .padding(end = 22.rpx, bottom = 22.rpx)
                .height(62.rpx)
                .clip(CircleShape)
                .background(sakuraPink.copy(alpha = .3f))
                .border(1.rpx, gachaPink.copy(alpha = .55f), CircleShape)
                .clickable(onClick = onClick)
                .padding(horizontal = 28.rpx),
            contentAlignment = Alignment.Center
        ) {
            // Status 1 shows copy 031; the only other status that reaches here is 2, which shows
            // copy 030.
            Text(
                if (order.status == 1) AppCopy.text("copy.blindbox.orders.text.031") else AppCopy.text(
                    "copy.blindbox.orders.text.030"
                ),
                color = Color.White,
                fontSize = 21.rsp
            )
        }
    }
}
