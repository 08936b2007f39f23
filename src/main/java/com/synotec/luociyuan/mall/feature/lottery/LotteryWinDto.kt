/*
 * Holds one won prize record; every field has a default, so a missing value becomes zero, empty
 * text, null or "physical".
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryWinDto(
    val id: Long = 0,
    val lotteryId: Long = 0,
    val prizeId: Long = 0,
    val title: String = "",
    val cover: String? = null,
    val price: Long = 0,
    val prizeType: String = "physical",
    val creditsNum: Long = 0,
    val status: Int = 0,
    val statusText: String? = null,
    val prizeCode: String? = null,
    val createdAt: String = "",
)
