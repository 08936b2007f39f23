/*
 * Renders one product as a tappable white card with a square cover image, a one-line title, and a
 * row holding the price and a button. The card surface and the button both receive the same
 * onClick, so a tap on either runs the same action. The card's width comes from the caller's
 * modifier, and the image height follows that width through the 1:1 aspect ratio.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.ProductDto
import com.synotec.luociyuan.mall.core.model.coverUrl
import com.synotec.luociyuan.mall.core.model.priceInCents
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary

@Composable
fun ProductCard(
    product: ProductDto,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is extended here, so any size or padding it sets applies to the whole
    // clickable surface.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(28.rpx),
        color = Color.White,
        border = BorderStroke(0.5.dp, Color(0xFFFFE1EA)),
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Filling the width with aspect ratio 1 makes the image as tall as the card is wide;
            // Crop trims any non-square cover to fit.
            AsyncImage(
                model = product.coverUrl,
                contentDescription = product.title,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                contentScale = ContentScale.Crop,
            )
            // Bottom padding is zero because the row below adds its own padding, which forms the
            // gap. A long title is cut to one line ending in an ellipsis.
            Text(
                text = product.title,
                modifier = Modifier.padding(start = 20.rpx, top = 20.rpx, end = 20.rpx, bottom = 0.dp),
                color = textPrimary,
                fontSize = 26.rsp,
                lineHeight = 34.rsp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(20.rpx),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The price is stored in cents; MoneyFormatter.yuan turns it into the displayed
                // amount, shown after a ¥ prefix.
                Text("¥${MoneyFormatter.yuan(product.priceInCents)}", color = deepSakura, fontSize = 30.rsp)
                // The button reuses the card's onClick rather than running a separate action.
                SakuraButton(AppCopy.text("copy.common.ui.button.001"), onClick, Modifier.width(128.rpx).height(48.rpx))
            }
        }
    }
}
