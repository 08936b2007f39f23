/*
 * Draws the blind box cover as a full-width square image with rounded corners, reading the cover
 * and title from the shared detail state each time it composes.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.ui.components.rpx

internal class BlindBoxCoverItem(
    private val state: State<BlindBoxDetailState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Until the detail loads, the model and the description are both null; ContentScale.Fit
        // keeps the whole picture inside the square.
        AsyncImage(
            model = state.value.detail?.cover,
            contentDescription = state.value.detail?.title,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(24.rpx)),
            contentScale = ContentScale.Fit
        )
    }
}
