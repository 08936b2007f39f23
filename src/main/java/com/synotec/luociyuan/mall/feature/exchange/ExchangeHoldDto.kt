/*
 * Holds one Moshi-decoded exchange hold record whose raw nullable JSON fields stay private and are
 * exposed through computed properties, with null titles and images turned into empty values. The
 * lock, storage-payment, enabled and source flags combine into isSelectable and into
 * unavailableLabel, which explains a block.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.squareup.moshi.Json

data class ExchangeHoldDto(
    val id: Long? = null,
    val subOrderId: Long = 0L,
    val subOrderNo: String? = null,
    val spuId: Long = 0L,
    @Json(name = "spuTitle") private val spuTitleRaw: String? = null,
    @Json(name = "spuImages") private val spuImagesRaw: List<String>? = null,
    val skuId: Long = 0L,
    @Json(name = "skuTitle") private val skuTitleRaw: String? = null,
    val skuCover: String? = null,
    val skuSpecs: String? = null,
    val storageExpireAt: String? = null,
    val needPayStorage: Int = 0,
    val exchangeLock: Int = 0,
    val isPreSale: Int = 0,
    val arrivedAt: String? = null,
    val channel: String? = null,
    val sourceChannel: String? = null,
    val source: Int? = null,
    @Json(name = "exchangeEnabled") private val exchangeEnabledRaw: Any? = null,
    val exchangeDisabledReason: String? = null,
) {
    val exchangeEnabled: Boolean?
        get() = when (val value = exchangeEnabledRaw) {
            is Boolean -> value
            is Number -> when (value.toDouble()) {
                1.0 -> true
                0.0 -> false
                else -> null
            }
            else -> null
        }

    val isLocked: Boolean
        get() = exchangeLock == 1
    val sourceBlocked: Boolean
        get() = source == 1 || source == 4
    val exchangeBlocked: Boolean
        get() = exchangeEnabled == false
    val exchangeBlockMessage: String?
        get() = if (exchangeBlocked) exchangeDisabledReason?.trim()?.takeIf { it.isNotEmpty() } ?: AppCopy.text("copy.exchange.publish.text.034") else null

    val isSelectable: Boolean
        get() = !isLocked && needPayStorage != 1 && !exchangeBlocked && !sourceBlocked
    /**
     * Checks run in isSelectable's conditions, first match winning, so locked plus needPayStorage
     * 1 shows the lock text; null exactly when isSelectable is true.
     */
    val unavailableLabel: String?
        get() = when {
            isLocked -> AppCopy.text("copy.exchange.publish.text.030")
            needPayStorage == 1 -> AppCopy.text("copy.exchange.publish.text.031")
            exchangeBlocked -> exchangeBlockMessage
            sourceBlocked -> AppCopy.text("copy.exchange.publish.text.033")
            else -> null
        }
    val spuTitle: String
        get() = spuTitleRaw.orEmpty()
    val spuImages: List<String>
        get() = spuImagesRaw.orEmpty()
    val skuTitle: String
        get() = skuTitleRaw.orEmpty()
    /**
     * A blank skuCover falls back to the first spu image, and with no images the result is null.
     */
    val cover: String?
        get() = skuCover?.takeIf { it.isNotBlank() } ?: spuImages.firstOrNull()

    /**
     * A blank query matches every record, and null specs are searched as an empty string.
     */
    fun matchesSearch(query: String): Boolean {
        val keyword = query.trim()
        if (keyword.isEmpty()) return true
        return listOf(spuTitle, skuTitle, skuSpecs.orEmpty()).any { it.contains(keyword, ignoreCase = true) }
    }

    /**
     * needPayStorage 1 wins even on presale; isPreSale 1 with arrivedAt "" gives 0, with arrivedAt
     * set gives 1.
     */
    val inferredItemType: Int
        get() = when {
            needPayStorage == 1 -> 2
            isPreSale == 1 && arrivedAt.isNullOrBlank() -> 0
            else -> 1
        }
}
