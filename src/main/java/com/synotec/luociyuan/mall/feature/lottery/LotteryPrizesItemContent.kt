/*
 * Draws one prize record card from a list slot, sending card clicks to the view model.
 */
package com.synotec.luociyuan.mall.feature.lottery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.LotteryPrizesItemContent(
    items: List<Any?,>,
    index: Int,
    viewModel: LotteryPrizesViewModel,
    onOpenCoupons: () -> Unit,
) {
    // The slot must hold a LotteryWinDto, or the cast throws.
    val dto = items[index] as LotteryWinDto
    PrizeRecordCard(dto = dto, onClick = { viewModel.select(dto) }, onCouponClick = onOpenCoupons)
}
