/*
 * Holds one exchange-order item read from JSON, with computed properties that choose a cover image
 * and a display title through fallbacks.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.squareup.moshi.Json

data class ExchangeOrderItemDto(
    val itemType: Int? = null,
    val itemTypeLabel: String? = null,
    val subOrderId: Long? = null,
    val magicCardId: Long? = null,
    val cardNo: String? = null,
    val spuTitle: String? = null,
    @Json(name = "spuImages") private val spuImagesRaw: List<String>? = null,
    val skuTitle: String? = null,
    val skuCover: String? = null,
    val skuSpecs: String? = null,
    val direction: Int? = null,
    val quantity: Int = 1,
) {
    /**
     * A missing spuImages array reads as an empty list, never null.
     */
    val spuImages: List<String> get() = spuImagesRaw ?: emptyList()

    /**
     * A null or blank skuCover falls back to the first SPU image, else null.
     */
    val cover: String?
        get() = skuCover?.takeIf { it.isNotBlank() } ?: spuImages.firstOrNull()

    val displayTitle: String
        get() = when (itemType) {
            // Item type 2 always shows fixed copy; other types try spuTitle, then skuTitle, then
            // fallback copy.
            2 -> AppCopy.text("copy.exchange.order.text.011")
            else -> spuTitle ?: skuTitle ?: AppCopy.text("copy.exchange.order.fallback.002")
        }
}
