/*
 * Win-list page query: by default the first page of 50, with id optional.
 */
package com.synotec.luociyuan.mall.feature.lottery

data class LotteryWinListRequest(
    val id: Long? = null,
    val pageNum: Int = 1,
    val pageSize: Int = 50,
)
