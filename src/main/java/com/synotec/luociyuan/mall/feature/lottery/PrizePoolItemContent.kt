/*
 * Draws one card of a lazy prize list by index: a rounded, translucent tile holding the prize
 * cover image above a one-line title. The lazy list invokes it with a LazyItemScope and an index.
 * The scope is unused, and the index must fall within items.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

@Immutable
internal class PrizePoolItemContent(
    private val items: List<LotteryPrizeDto>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val dto = items[index]
        Column(
            modifier = Modifier
                .width(getRpx(168))
                .background(Color(0x0DFFFFFF), RoundedCornerShape(getRpx(16)))
                .border(getRpx(1), Color(0x1AFFFFFF), RoundedCornerShape(getRpx(16)))
                .padding(horizontal = getRpx(12), vertical = getRpx(16)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AsyncImage(
                model = dto.cover?.takeIf(String::isNotBlank)
                    ?: "https://cdn.example/image/prize-placeholder.png",
                contentDescription = dto.title,
                modifier = Modifier
                    .width(getRpx(76))
                    .aspectRatio(0.71428573f)
                    .clip(RoundedCornerShape(getRpx(12)))
                    .background(Color.White.copy(alpha = 0.08f)),
                contentScale = ContentScale.Fit,
            )
            // Long titles are cut to a single line with an ellipsis, so the title never grows the
            // card taller.
            Text(
                text = dto.title,
                modifier = Modifier.padding(top = getRpx(12)),
                color = Color.White,
                fontSize = getRsp(22),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
