/*
 * Describes one prize from a blind-box draw; every field has a default, so any value left unset
 * becomes zero, empty or null.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxPrizeDto(
    val drawIndex: Int = 0,
    val spuId: Long = 0,
    val skuId: Long = 0,
    val stdSubOrderId: Long = 0,
    val spuTitle: String = "",
    val specsTitle: List<String> = emptyList(),
    val specs: List<String> = emptyList(),
    val cover: String? = null,
    val actualAmount: Long = 0,
    val isGrandPrize: Int = 0,
)
