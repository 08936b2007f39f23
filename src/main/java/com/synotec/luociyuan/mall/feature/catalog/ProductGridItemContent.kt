/*
 * Draws one product cell of the catalog grid. The product at the given index becomes a catalog
 * card, and a click on it passes that product's id to onProduct.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.synotec.luociyuan.mall.core.model.ProductDto

class ProductGridItemContent(
    private val items: List<ProductDto>,
    private val onProduct: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val item = items[index]
        CatalogGridCard(item.toCatalogCard { onProduct(item.id) })
    }
}
