/*
 * Catalog result with categories; loadCatalog fills products for the MALL domain and feedItems for
 * the other domains.
 */
package com.synotec.luociyuan.mall.data

import com.synotec.luociyuan.mall.core.model.CategoryDto
import com.synotec.luociyuan.mall.core.model.ProductDto

data class CatalogContent(
    val categories: List<CategoryDto>,
    val products: List<ProductDto>,
    val feedItems: List<HomeFeedItem> = emptyList(),
)
