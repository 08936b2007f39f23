package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.isChecked
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraStepper
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.PinkContainer
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

// Cart item card: a selectable row with the product image, its title with a remove
// button, its specs, the price, and a quantity stepper.
@Composable
internal fun CartItemCard(
    item: CartItemDto,
    busy: Boolean,
    onChecked: (Boolean) -> Unit,
    onQuantity: (Int) -> Unit,
    onRemove: () -> Unit,
) {
    SakuraCard(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(24.rpx), verticalAlignment = Alignment.CenterVertically) {
            // Clicks are dropped while busy. Otherwise the handler gets the opposite of the
            // current state, so a checked item reports false.
            SakuraCheck(selected = item.isChecked, onClick = { if (!busy) onChecked(!item.isChecked) })
            Spacer(modifier = Modifier.width(20.rpx))
            // Only the first image is shown, and the model is null when there are none. The pink
            // background fills the empty frame.
            AsyncImage(
                model = item.spuImages.firstOrNull(),
                contentDescription = item.spuTitle,
                modifier = Modifier
                    .width(180.rpx)
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(16.rpx))
                    .background(PinkContainer),
                contentScale = ContentScale.Fit,
            )
            // The fixed height gives the weighted spacer below room to push the price row to the
            // card's bottom edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(252.rpx)
                    .padding(start = 20.rpx),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(item.spuTitle, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 26.rsp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    IconButton(onRemove, modifier = Modifier.size(36.rpx), enabled = !busy) {
                        Icon(Icons.Filled.Close, contentDescription = "删除", tint = TextTertiary)
                    }
                }
                // Specs are comma-joined on one line, and an empty list shows blank text.
                Text(item.specs.joinToString(","), modifier = Modifier.padding(top = 10.rpx), color = TextTertiary, fontSize = 22.rsp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                // This spacer takes the leftover height, so a one-line title still leaves the
                // price row at the bottom.
                Spacer(modifier = Modifier.weight(1f))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("¥" + MoneyFormatter.yuan(item.actualAmount), color = DeepSakura, fontSize = 30.rsp)
                    // The stepper reports the new absolute quantity, not a step. Decrease stops at
                    // 1, so an item leaves the cart only through the remove button. Increase stops
                    // at stock, so with cartNum 5 and stock 5 only decrease works. Both are off
                    // while busy.
                    SakuraStepper(
                        quantity = item.cartNum,
                        onDecrease = { onQuantity(item.cartNum - 1) },
                        onIncrease = { onQuantity(item.cartNum + 1) },
                        decreaseEnabled = !busy && item.cartNum > 1,
                        increaseEnabled = !busy && item.cartNum < item.stock,
                    )
                }
            }
        }
    }
}
