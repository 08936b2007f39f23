/*
 * Lottery operations that return data already unwrapped from the envelope.
 * LotteryFeatureDependencies backs them with LotteryRepository. By default, wins applies no
 * lottery filter and starts at page 1.
 */
package com.synotec.luociyuan.mall.feature.lottery

import com.synotec.luociyuan.mall.core.network.PageData

interface LotteryDataSource {
    suspend fun detail(id: Long): LotteryDetailDto
    suspend fun prizes(id: Long): List<LotteryPrizeDto>
    suspend fun drawCount(id: Long): Int
    suspend fun join(id: Long, inviterId: Long, source: String)
    suspend fun draw(id: Long): Long
    suspend fun wins(id: Long? = null, page: Int = 1): PageData<LotteryWinDto>
}
