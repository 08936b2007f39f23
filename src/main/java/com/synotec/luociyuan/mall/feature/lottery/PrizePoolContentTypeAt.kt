/*
 * Adapts a per-prize content type function to the index-based form that lazy lists take, looking
 * each index up in items.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.runtime.Immutable

@Immutable
private class PrizePoolContentTypeAt(
    private val contentType: Function1<LotteryPrizeDto, Any?>,
    private val items: List<LotteryPrizeDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
