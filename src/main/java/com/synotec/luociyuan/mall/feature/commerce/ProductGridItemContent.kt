/*
 * Draws one product card of a lazy grid, picked by index from the list given at construction.
 * Tapping the card passes that product to onProduct. The card shows a cropped square cover, a
 * title cut to two lines and a yuan price.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow

import coil.compose.AsyncImage

import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.model.commerce.coverUrl
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary

internal class ProductGridItemContent(
    private val items: List<CommerceProductDto>,
    private val onProduct: (CommerceProductDto) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyGridItemScope, index: Int) {
            // Throws if index is outside items, so the grid's item count must match this list's
            // size.
            val dto = items[index]
            // The click lambda captures this dto, so a tap reports the product at this index.
            SakuraCard(modifier = Modifier.clickable { onProduct(dto) }) {
                // Full width with aspect ratio 1 makes the image square, and Crop fills that
                // square without gaps.
                AsyncImage(
                    model = dto.coverUrl, contentDescription = dto.title,
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f), contentScale = ContentScale.Crop,
                )
                Column(Modifier.padding(20.rpx)) {
                    Text(dto.title, fontSize = 26.rsp, color = textPrimary, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // Only the first SKU sets the price. With an empty skuList the product's
                    // minAmount is shown instead.
                    val sku = dto.skuList.firstOrNull()
                    Text("¥" + MoneyFormatter.yuan(if (sku != null) sku.actualAmount else dto.minAmount), fontSize = 30.rsp, color = deepSakura, modifier = Modifier.padding(top = 12.rpx))
                }
            }
        }
}
