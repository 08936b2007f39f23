/*
 * Models one SKU of a product, decoded by Moshi, with zero defaults for missing numeric fields.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

data class ExchangeWantSkuDto(
    val id: Long = 0L,
    val spuId: Long = 0L,
    val title: String? = null,
    @Json(name = "specsTitle") private val specsTitleRaw: List<String>? = null,
    val cover: String? = null,
    val actualAmount: Long = 0L,
    val stock: Long = 0L,
    val status: Int = 0,
    val source: Int? = null,
) {
    /**
     * A missing specs list reads as empty, so callers can iterate without null checks.
     */
    val specsTitle: List<String> get() = specsTitleRaw.orEmpty()
}
