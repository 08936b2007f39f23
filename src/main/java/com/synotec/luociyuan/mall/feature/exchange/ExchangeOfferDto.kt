/*
 * Describes one offered item read from JSON with Moshi. Nullable raw fields are kept private and
 * exposed through non-null getters with fallbacks. Callers therefore never see a missing title,
 * image list or quantity.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

/**
 * Ids default to 0L when the JSON leaves them out.
 */
data class ExchangeOfferDto(
    val offerType: Int? = null,
    val itemType: Int? = null,
    val itemTypeLabel: String? = null,
    val arrivedAt: String? = null,
    val subOrderId: Long = 0L,
    val spuId: Long = 0L,
    @Json(name = "spuTitle") private val spuTitleRaw: String? = null,
    @Json(name = "spuImages") private val spuImagesRaw: List<String>? = null,
    val skuId: Long = 0L,
    @Json(name = "skuTitle") private val skuTitleRaw: String? = null,
    val skuCover: String? = null,
    val skuSpecs: String? = null,
    @Json(name = "quantity") private val quantityRaw: Int? = null,
    val source: Int? = null,
) {
    /**
     * A missing quantity counts as one item; for example, JSON without a quantity field yields 1.
     */
    val quantity: Int get() = quantityRaw ?: 1

    /**
     * A null title or image list becomes an empty value, never null.
     */
    val spuTitle: String get() = spuTitleRaw.orEmpty()

    val spuImages: List<String> get() = spuImagesRaw.orEmpty()

    val skuTitle: String get() = skuTitleRaw.orEmpty()

    /** SKU cover when not blank, otherwise the first SPU image. */
    val cover: String?
        get() = skuCover?.takeIf { it.isNotBlank() } ?: spuImages.firstOrNull()
}
