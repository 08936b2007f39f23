/*
 * Immutable UI state for the lottery screen; its defaults describe the loading state before any
 * data arrives.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryState(
    val isLoading: Boolean = true,
    val detail: LotteryDetailDto? = null,
    val availability: LotteryAvailability = LotteryAvailability.DISABLED,
    val prizes: List<LotteryPrizeDto> = emptyList(),
    val drawCount: Int = 0,
    val wins: List<LotteryWinDto> = emptyList(),
    val drawing: Boolean = false,
    val showDrawConfirm: Boolean = false,
    val showRules: Boolean = false,
    val showWins: Boolean = false,
    val outcome: LotteryOutcome? = null,
    val message: String? = null,
) {
    /**
     * True only when the lottery is OPEN, no draw is running, and either draws remain or
     * costCredits is positive; drawCount 0 with a null detail gives false.
     */
    val canDraw: Boolean
        get() =
            availability == LotteryAvailability.OPEN &&
                !drawing &&
                (drawCount > 0 || (detail?.costCredits ?: 0L) > 0L)
}
