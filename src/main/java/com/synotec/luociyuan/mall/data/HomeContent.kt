/*
 * Home screen data built by MallRepository; feedPages and feedTotal describe the first feed page,
 * and only loadMixedCatalog fills feedTotal, so loadHome leaves it at 0.
 */
package com.synotec.luociyuan.mall.data

import com.synotec.luociyuan.mall.core.model.ArticleDto
import com.synotec.luociyuan.mall.core.model.CategoryDto
import com.synotec.luociyuan.mall.core.model.TenantDto

data class HomeContent(
    val tenant: TenantDto,
    val banners: List<ArticleDto>,
    val shortcuts: List<ArticleDto>,
    val categories: List<CategoryDto>,
    val feedItems: List<HomeFeedItem>,
    val feedPages: Int = 0,
    val discountShippingEnabled: Boolean,
    val feedTotal: Long = 0,
)
