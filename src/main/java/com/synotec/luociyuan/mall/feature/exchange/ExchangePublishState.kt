/*
 * Immutable snapshot of one screen's state: two searchable, paged lists (holds and goods),
 * selected offer ids, chosen wants with their display data, listing options, and the progress and
 * outcome of publishing.
 */
package com.synotec.luociyuan.mall.feature.exchange

/**
 * Holds paging starts at page 0 with holdHasMore true, while goods paging starts at page 1 with
 * goodsEndReached false. Set-typed selectedOfferIds keeps each offer id only once.
 */
data class ExchangePublishState(
    val loading: Boolean = true,
    val holds: List<ExchangeHoldDto> = emptyList(),
    val holdResults: List<ExchangeHoldDto> = emptyList(),
    val holdQuery: String = "",
    val holdPage: Int = 0,
    val holdHasMore: Boolean = true,
    val holdLoadingMore: Boolean = false,
    val holdError: String? = null,
    val goods: List<ExchangeWantProductDto> = emptyList(),
    val goodsLoading: Boolean = true,
    val goodsLoadingMore: Boolean = false,
    val goodsQuery: String = "",
    val goodsPage: Int = 1,
    val goodsEndReached: Boolean = false,
    val selectedOfferIds: Set<Long> = emptySet(),
    val wants: List<PublishWantRequest> = emptyList(),
    val wantDisplay: Map<Long, ExchangeWantDto> = emptyMap(),
    val privateListing: Boolean = false,
    val allowMagicCard: Boolean = false,
    val publishing: Boolean = false,
    val published: Boolean = false,
    val publishedListingId: Long? = null,
    val publishedPassword: String? = null,
    val error: String? = null
)
