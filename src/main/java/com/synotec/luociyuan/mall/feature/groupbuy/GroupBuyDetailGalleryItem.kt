/*
 * Shows a group-buy activity's images as one square main picture and, when there are at least two
 * images, a row of tappable thumbnails below it. The caller owns both states. galleryIndex picks
 * the image in the main box and the highlighted thumbnail. previewIndex is only written here:
 * tapping the main picture copies the current gallery index into it. Because of this, selecting a
 * thumbnail and then tapping the main picture passes that thumbnail's index on to whatever reads
 * previewIndex.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.groupBuyYellow
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pinkContainer

/** 中心海报 + 多图缩略图 */
@Composable
fun LazyItemScope.GroupBuyDetailGalleryItem(
    previewIndex: MutableState<Int?>,
    galleryIndex: MutableState<Int>,
    images: List<String>,
    detail: GroupBuyActivityDetailDto,
) {
    // This composable sets previewIndex on tap and never clears it or sets it back to null.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(pinkContainer)
            .clickable { previewIndex.value = galleryIndex.value },
    ) {
        // Falls back to detail.cover when images is empty or galleryIndex is out of range. For
        // example, with two images and an index of 3, getOrNull returns null, so the cover is
        // shown.
        AsyncImage(
            model = images.getOrNull(galleryIndex.value) ?: detail.cover,
            contentDescription = detail.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
    // With a single image there is nothing to switch between, so the thumbnail row is left out.
    if (images.size > 1) {
        Row(
            modifier = Modifier.padding(horizontal = 32.rpx, vertical = 16.rpx),
            horizontalArrangement = Arrangement.spacedBy(12.rpx),
            verticalAlignment = Alignment.Top,
        ) {
            // Tapping a thumbnail sets galleryIndex to its position, so the main image and every
            // thumbnail border recompose. Only the matching thumbnail gets the yellow border; the
            // rest are pink.
            images.forEachIndexed { index, img ->
                Box(
                    modifier = Modifier
                        .size(96.rpx)
                        .clip(RoundedCornerShape(12.rpx))
                        .border(
                            1.dp,
                            if (index == galleryIndex.value) groupBuyYellow else outlinePink,
                            RoundedCornerShape(12.rpx),
                        )
                        .clickable { galleryIndex.value = index },
                ) {
                    AsyncImage(
                        model = img,
                        contentDescription = detail.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
    }
}
