/*
 * Turns a per-prize key function into an index-based key lookup over items, for use by a lazy
 * list.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.runtime.Immutable

@Immutable
private class PrizePoolKeyAt(
    private val key: Function1<LotteryPrizeDto, Any>,
    private val items: List<LotteryPrizeDto>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
