/*
 * Result of a draw, which is a won prize, a recorded prize id, or no prize.
 */
package com.synotec.luociyuan.mall.feature.lottery

sealed interface LotteryOutcome {
    data class Won(val prize: LotteryPrizeDto) : LotteryOutcome
    data class Recorded(val prizeId: Long) : LotteryOutcome
    data object NoPrize : LotteryOutcome
}
