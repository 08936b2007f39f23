/*
 * Gives every prize a null content type, so all prize cards share one type.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.runtime.Immutable

@Immutable
private data object PrizePoolNullContentType : Function1<LotteryPrizeDto, Any?> {
    override fun invoke(prize: LotteryPrizeDto): Any? = null
}
