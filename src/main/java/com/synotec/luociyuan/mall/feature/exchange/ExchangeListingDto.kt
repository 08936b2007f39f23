/*
 * Holds one exchange-market listing decoded by Moshi from JSON in which any field may be absent.
 * Fields named through @Json land in private nullable properties, and matching public getters
 * expose them non-null, substituting 0 or an empty list. Strings and canDeal stay nullable for
 * callers to check.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.squareup.moshi.Json

data class ExchangeListingDto(
    val id: Long? = null,
    @Json(name = "listingId") private val listingIdRaw: Long? = null,
    @Json(name = "version") private val versionRaw: Long? = null,
    val memberNick: String? = null,
    val memberAvatar: String? = null,
    val offerType: Int? = null,
    @Json(name = "offerCount") private val offerCountRaw: Int? = null,
    @Json(name = "offers") private val offersRaw: List<ExchangeOfferDto>? = null,
    @Json(name = "wantItemCount") private val wantItemCountRaw: Int? = null,
    @Json(name = "wants") private val wantsRaw: List<ExchangeWantDto>? = null,
    @Json(name = "allowMagicCard") private val allowMagicCardRaw: Int? = null,
    @Json(name = "status") private val statusRaw: Int? = null,
    val statusLabel: String? = null,
    val createdAt: String? = null,
    @Json(name = "passwordRequired") private val passwordRequiredRaw: Int? = null,
    val accessPassword: String? = null,
    val canDeal: Boolean? = null,
    @Json(name = "needMagicCardCount") private val needMagicCardCountRaw: Int? = null,
    @Json(name = "myMagicCardCount") private val myMagicCardCountRaw: Int? = null,
    val dealBlockReason: String? = null,
) {
    /**
     * A missing listingId or version reads as 0, so callers cannot tell an absent value from an
     * explicit zero.
     */
    val listingId: Long get() = listingIdRaw ?: 0
    val version: Long get() = versionRaw ?: 0
    val offerCount: Int get() = offerCountRaw ?: 0
    /**
     * Absent offers or wants fall back to an empty list, so callers can iterate without null
     * checks.
     */
    val offers: List<ExchangeOfferDto> get() = offersRaw ?: emptyList()
    val wantItemCount: Int get() = wantItemCountRaw ?: 0
    val wants: List<ExchangeWantDto> get() = wantsRaw ?: emptyList()
    /**
     * Flags such as allowMagicCard and passwordRequired stay Ints rather than Booleans, and absent
     * ones read as 0.
     */
    val allowMagicCard: Int get() = allowMagicCardRaw ?: 0
    val status: Int get() = statusRaw ?: 0
    val passwordRequired: Int get() = passwordRequiredRaw ?: 0
    val needMagicCardCount: Int get() = needMagicCardCountRaw ?: 0
    val myMagicCardCount: Int get() = myMagicCardCountRaw ?: 0
}
