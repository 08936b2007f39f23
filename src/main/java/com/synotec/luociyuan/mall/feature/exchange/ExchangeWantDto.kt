/*
 * Models one wanted item in an exchange, decoded by Moshi; private nullable raw fields are read
 * through getters that put in defaults when the JSON leaves them out.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

/** 换货求购项 */
data class ExchangeWantDto(
    val skuId: Long = 0L,
    val spuId: Long = 0L,
    @Json(name = "spuTitle") private val spuTitleRaw: String? = null,
    @Json(name = "skuTitle") private val skuTitleRaw: String? = null,
    val skuCover: String? = null,
    val skuSpecs: String? = null,
    @Json(name = "quantity") private val quantityRaw: Int? = null,
    val myHoldCount: Int? = null,
    val gapCount: Int? = null,
    val source: Int? = null,
) {
    /**
     * A missing quantity counts as one item, not zero.
     */
    val quantity: Int get() = quantityRaw ?: 1
    val spuTitle: String get() = spuTitleRaw.orEmpty()
    val skuTitle: String get() = skuTitleRaw.orEmpty()
}
