package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraGradient
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.ElectricPurple
import com.synotec.luociyuan.mall.ui.theme.PinkContainer
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

// Card for one blind box activity in the list: cover, title, category and sale mode tags, price and action.
@Composable
private fun BlindBoxActivityCard(activity: BlindBoxActivityDto, onClick: () -> Unit) {
    SakuraCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
    ) {
        // aspectRatio(1f) keeps the cover square at any card width, so an image or placeholder
        // never changes the card height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(PinkContainer),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null or blank cover shows placeholder text instead of starting an image load.
            if (!activity.cover.isNullOrBlank()) {
                AsyncImage(
                    model = activity.cover,
                    contentDescription = activity.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Text(
                    AppCopy.text("copy.blindbox.list.text.005"),
                    modifier = Modifier.align(Alignment.Center),
                    color = TextTertiary,
                    fontSize = 20.getRsp(),
                )
            }
            // Drawn after the cover so it sits on top of it. matchParentSize covers the square
            // area without changing the Box's own size.
            if (activity.unavailable) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(TextPrimary.copy(alpha = 0.48f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        AppCopy.text("copy.blindbox.list.text.006"),
                        modifier = Modifier
                            .border(1.dp, Color.White, CircleShape)
                            .padding(horizontal = 22.getRpx(), vertical = 10.getRpx()),
                        color = Color.White,
                        fontSize = 26.getRsp(),
                    )
                }
            }
        }
        Column(
            modifier = Modifier.padding(horizontal = 18.getRpx(), vertical = 20.getRpx()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                activity.title,
                modifier = Modifier.heightIn(min = 76.getRpx()),
                color = TextPrimary,
                fontSize = 28.getRsp(),
                fontWeight = FontWeight.SemiBold,
                lineHeight = 38.getRsp(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                modifier = Modifier.padding(top = 10.getRpx()),
                horizontalArrangement = Arrangement.spacedBy(8.getRpx()),
                verticalAlignment = Alignment.Top,
            ) {
                // A blank category hides the chip, and spacedBy then adds no gap for it.
                if (activity.categoryTitle.isNotBlank()) {
                    Text(
                        text = activity.categoryTitle,
                        modifier = Modifier
                            .background(Color(0xFFF0E8FF), RoundedCornerShape(6.getRpx()))
                            .padding(horizontal = 10.getRpx(), vertical = 3.getRpx()),
                        color = ElectricPurple,
                        fontSize = 19.getRsp(),
                    )
                }
                // The server text wins when it is not blank. Otherwise saleMode 2 picks one label,
                // and every other value, unknown ones included, picks the other.
                val saleModeText = activity.saleModeText.ifBlank {
                    if (activity.saleMode == 2) AppCopy.text("copy.blindbox.list.text.012")
                    else AppCopy.text("copy.blindbox.list.text.010")
                }
                Text(
                    text = saleModeText,
                    modifier = Modifier
                        .background(
                            Color(if (activity.saleMode == 2) 0xFFFFF1D7 else 0xFFE9FBF5),
                            RoundedCornerShape(6.getRpx()),
                        )
                        .padding(horizontal = 10.getRpx(), vertical = 3.getRpx()),
                    color = Color(if (activity.saleMode == 2) 0xFFB66C00 else 0xFF238A70),
                    fontSize = 19.getRsp(),
                )
            }
            // An empty tag list drops the line. Otherwise the tags are joined with " · " into one
            // line, so a long list may be cut off.
            if (activity.tagTitles.isNotEmpty()) {
                Text(
                    activity.tagTitles.joinToString(" · "),
                    color = TextSecondary,
                    fontSize = 19.getRsp(),
                    maxLines = 1,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 22.getRpx()),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    AppCopy.text("copy.blindbox.list.text.001", "amount" to MoneyFormatter.yuan(activity.drawPrice).toString()),
                    color = DeepSakura,
                    fontSize = 28.getRsp(),
                )
                // Unavailable activities reuse the overlay label here and get a grey button
                // instead of the gradient.
                Text(
                    if (activity.unavailable) AppCopy.text("copy.blindbox.list.text.006")
                    else AppCopy.text("copy.blindbox.list.text.011"),
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(
                            if (activity.unavailable) Brush.linearGradient(listOf(TextTertiary, TextTertiary))
                            else SakuraGradient,
                        )
                        .padding(horizontal = 15.getRpx(), vertical = 9.getRpx()),
                    color = Color.White,
                    fontSize = 19.getRsp(),
                )
            }
        }
    }
}
