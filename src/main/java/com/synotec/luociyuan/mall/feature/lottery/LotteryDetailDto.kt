/*
 * Lottery detail as the backend sends it. Only status 1 counts as enabled, and lotteryAvailability
 * parses startTime and endTime.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryDetailDto(
    val id: Long = 0L,
    val title: String = "",
    val description: String? = null,
    val lotteryType: String = "wheel",
    val costCredits: Long = 0L,
    val startTime: String = "",
    val endTime: String = "",
    val status: Int = 0,
    val shareImage: String? = null,
)
