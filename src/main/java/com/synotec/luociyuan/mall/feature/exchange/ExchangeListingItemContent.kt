/*
 * Renders one exchange offer as a fixed-width lazy-list cell: a rounded, bordered cover image
 * above a one-line title and a one-line spec label. The class holds the offer list, and its
 * Content extension is called with an index into that list, so every index it receives must be
 * within the items' bounds.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.OutlinePink
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

private class ExchangeListingItemContent(private val items: List<ExchangeOfferDto>) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Throws IndexOutOfBoundsException unless the lazy list passes an index below items.size.
        val dto = items[index]
        Column(modifier = Modifier.width(140.rpx)) {
            Box {
                // The clip comes before the background so the white fill keeps the 12 rpx rounded
                // corners, and Fit letterboxes covers whose aspect ratio differs from 140 by 196.
                AsyncImage(
                    model = dto.cover, contentDescription = dto.spuTitle,
                    modifier = Modifier.size(width = 140.rpx, height = 196.rpx).clip(RoundedCornerShape(12.rpx))
                        .background(Color.White).border(0.5.dp, OutlinePink, RoundedCornerShape(12.rpx)),
                    contentScale = ContentScale.Fit,
                )
            }
            Text(dto.spuTitle, color = TextPrimary, fontSize = 20.rsp, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Falls back to skuTitle only when skuSpecs is null.
            Text(dto.skuSpecs ?: dto.skuTitle, color = TextTertiary, fontSize = 18.rsp, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}
