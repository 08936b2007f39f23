package com.synotec.luociyuan.mall.feature.exchange

/** 挂单详情页状态 */
data class ExchangeDetailState(
    val loading: Boolean = true,
    val detail: ExchangeListingDto? = null,
    val eligibleHolds: List<ExchangeHoldDto> = emptyList(),
    val selectedHoldIds: Set<Long> = emptySet(),
    val selecting: Boolean = false,
    val submitting: Boolean = false,
    val error: String? = null,
    val message: String? = null,
)
