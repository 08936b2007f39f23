/*
 * Models a product with its SKU list, decoded by Moshi; getters turn a missing title or image list
 * into empty values instead of null.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

data class ExchangeWantProductDto(
    val id: Long = 0L,
    @Json(name = "title") private val titleRaw: String? = null,
    @Json(name = "images") private val imagesRaw: List<String>? = null,
    val skuList: List<ExchangeWantSkuDto> = emptyList(),
) {
    val title: String get() = titleRaw.orEmpty()
    val images: List<String> get() = imagesRaw.orEmpty()
}
