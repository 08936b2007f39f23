/*
 * Join request body, where inviterId defaults to 0 and source to "direct".
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryJoinRequest(
    val id: Long,
    val inviterId: Long = 0L,
    val source: String = "direct",
)
