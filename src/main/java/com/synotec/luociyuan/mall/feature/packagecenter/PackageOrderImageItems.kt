/*
 * Renders one image per index of a string list as a lazy-list item, loaded asynchronously by
 * Coil's AsyncImage.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.ui.components.rpx

class PackageOrderImageItems(
    private val items: List<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws.
        val value = items[index]
        // Width is fixed and height follows from the aspect ratio; ContentScale.Fit keeps the
        // whole image visible inside that box, clipped to rounded corners.
        AsyncImage(
            model = value,
            contentDescription = null,
            modifier = Modifier
                .width(192.rpx)
                .aspectRatio(0.71428573f)
                .clip(RoundedCornerShape(24.rpx)),
            contentScale = ContentScale.Fit,
        )
    }

}
