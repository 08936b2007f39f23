package com.synotec.luociyuan.mall.feature.blindbox

/**
 * 盲盒统计里的奖项库存。
 */
data class BlindBoxStatisticsPrizeDto(
    val spuId: Long = 0,
    val skuId: Long = 0,
    val spuTitle: String = "",
    val specsTitle: List<String> = emptyList(),
    val specs: List<String> = emptyList(),
    val cover: String? = null,
    val isGrandPrize: Int = 0,
    val remainingQuantity: Int = 0,
    val drawableQuantity: Int = 0,
    val drawRate: Double = 0.0,
)
