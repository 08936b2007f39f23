/*
 * Moshi model of the card product, with stock, a per-order quantity limit, an integer unit price
 * and a canBuy flag with an optional disabledReason.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.squareup.moshi.Json

/** 魔券商品信息，包含库存、单笔限购数量和售价。 */
data class ExchangeCardProductDto(
    val id: Long = 0,
    @Json(name = "title") private val titleRaw: String? = null,
    val saleEnabled: Int = 0,
    val unitPrice: Long = 0,
    val availableStock: Int = 0,
    val maxQuantityPerOrder: Int = 0,
    val canBuy: Boolean = false,
    val disabledReason: String? = null,
) {
    /**
     * Falls back to a fixed AppCopy string when the JSON has no title.
     */
    val title: String get() = titleRaw ?: AppCopy.text("copy.exchange.cards.text.039")
}
