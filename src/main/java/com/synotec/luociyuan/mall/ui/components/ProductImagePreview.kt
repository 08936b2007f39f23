/*
 * Shows a full-screen dialog for browsing a product's images, swiping between them with a pager
 * and pinch-zooming the visible one. The dialog holds one zoom factor and one pan offset that
 * every page reads and writes. Both reset whenever the current page changes, so zoom never carries
 * over to the next image. The close button, a tap on the black backdrop and the platform dismiss
 * request all call onDismiss.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.R

/**
 * imageUrls must not be empty, because coerceIn on an empty index range throws. An out-of-range
 * initialPage is clamped: 7 with 3 images opens the last one.
 */
@Composable
fun ProductImagePreview(
    imageUrls: List<String>,
    initialPage: Int,
    title: String,
    onDismiss: () -> Unit
) {
    // Turning off the platform default width lets the black backdrop cover the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        val imagePagerState = rememberPagerState(
            initialPage = initialPage.coerceIn(imageUrls.indices),
            pageCount = { imageUrls.size }
        )
        // Kept at dialog level rather than per page so the reset below can reach them; every page
        // applies these same values.
        val scale = remember { mutableFloatStateOf(1f) }
        val offset = remember { mutableStateOf(Offset.Zero) }
        // Reset zoom and pan whenever the visible page changes
        LaunchedEffect(imagePagerState.currentPage) {
            scale.floatValue = 1f
            offset.value = Offset.Zero
        }
        // A tap on the backdrop dismisses, and indication = null keeps clickable from drawing a
        // full-screen ripple.
        val imageInteractionSource = remember { MutableInteractionSource() }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable(
                    interactionSource = imageInteractionSource,
                    indication = null,
                    onClick = onDismiss
                )
        ) {
            // Each page index selects imageUrls[page] and gets a 1-based description such as
            // "title - 2".
            HorizontalPager(
                state = imagePagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                ProductPreviewPage(
                    imageUrl = imageUrls[page],
                    contentDescription = "$title - ${page + 1}",
                    scale = scale,
                    offset = offset
                )
            }
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(20.dp)
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_product_detail_close),
                    contentDescription = "关闭",
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
            }
            // The counter is 1-based, so the third of five images shows 3/5.
            Text(
                text = "${imagePagerState.currentPage + 1}/${imageUrls.size}",
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(28.dp)
            )
        }
    }
}

/** One page of the preview: pinch to zoom (1x to 4x) and drag to pan while zoomed. */
@Composable
private fun ProductPreviewPage(
    imageUrl: String,
    contentDescription: String,
    scale: MutableFloatState,
    offset: MutableState<Offset>,
) {
    // Fit shows the whole image at 1x; graphicsLayer then applies zoom and pan without a new
    // layout.
    AsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        contentScale = ContentScale.Fit,
        modifier = Modifier
            .fillMaxSize()
            .transformable(
                rememberTransformableState { zoom, pan, _ ->
                    scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 4f)
                    // Zoom multiplies the current factor and is clamped, so 3x pinched by 2
                    // becomes 4x and pinching below 1x stops at 1x. Pan builds up only while
                    // zoomed, and back at 1x the offset snaps to zero to recenter the image.
                    offset.value = if (scale.floatValue > 1f) offset.value + pan else Offset.Zero
                },
                canPan = { scale.floatValue > 1f },
            )
            .graphicsLayer {
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.value.x
                translationY = offset.value.y
            },
    )
}
