/*
 * A singleton function that returns a prize's id, usable as its lazy list key.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.runtime.Immutable

@Immutable
private data object PrizePoolIdGetter : Function1<LotteryPrizeDto, Long> {
    override fun invoke(dto: LotteryPrizeDto): Long = dto.id
}
