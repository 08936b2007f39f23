package com.synotec.luociyuan.mall.feature.blindbox

/** 抽取办法响应。 */
data class BlindBoxDrawOptionsDto(
    val activityId: Long = 0L,
    val activityStatus: Int = 0,
    val activityStatusText: String = "",
    val drawPrice: Long = 0L,
    val remainingQuantity: Int = 0,
    val options: List<BlindBoxDrawOptionDto> = emptyList(),
)
