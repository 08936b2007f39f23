/*
 * Holds the won-prizes list screen state: both loading flags, the wins gathered so far, the last
 * loaded page, whether more pages remain, the chosen win and any error text.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryPrizesState(
    val loading: Boolean = true,
    val loadingMore: Boolean = false,
    val wins: List<LotteryWinDto> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val selected: LotteryWinDto? = null,
    val error: String? = null,
)
