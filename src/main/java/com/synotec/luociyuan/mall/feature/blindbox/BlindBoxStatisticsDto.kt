package com.synotec.luociyuan.mall.feature.blindbox

/**
 * 盲盒库存统计。
 */
data class BlindBoxStatisticsDto(
    val activityId: Long = 0,
    val totalQuantity: Int = 0,
    val lockedQuantity: Int = 0,
    val remainingQuantity: Int = 0,
    val drawableQuantity: Int = 0,
    val remainingRate: Double = 0.0,
    val statisticsAt: String = "",
    val prizeList: List<BlindBoxStatisticsPrizeDto> = emptyList(),
)
