/*
 * Carries the values that the lottery route hands to its onShare callback.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotterySharePayload(
    val lotteryId: Long,
    val title: String,
    val imageUrl: String?,
    val inviterId: Long?,
)
