/*
 * Describes one lottery prize; every field has a default, and only cover may be null.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryPrizeDto(
    val id: Long = 0L,
    val title: String = "",
    val cover: String? = null,
    val price: Long = 0L,
    val prizeType: String = "physical",
    val creditsNum: Long = 0L,
)
