/*
 * Declares the Retrofit endpoints of the lottery feature. Each call is a suspending POST whose
 * body carries a lottery id, join details or a win-list request, and each reply arrives wrapped in
 * ApiEnvelope for the repository to unwrap.
 */
package com.synotec.luociyuan.mall.feature.lottery

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import retrofit2.http.Body
import retrofit2.http.POST

interface LotteryApi {
    @POST("app/lottery/detail")
    suspend fun detail(@Body request: LotteryIdRequest): ApiEnvelope<LotteryDetailDto>

    @POST("app/lottery/prize/list")
    suspend fun prizes(@Body request: LotteryIdRequest): ApiEnvelope<List<LotteryPrizeDto>>

    @POST("app/lottery/draw/count")
    suspend fun drawCount(@Body request: LotteryIdRequest): ApiEnvelope<Int>

    /**
     * Join returns no payload the client reads, so its envelope data is typed Any?.
     */
    @POST("app/lottery/join")
    suspend fun join(@Body request: LotteryJoinRequest): ApiEnvelope<Any?>

    @POST("app/lottery/draw")
    suspend fun draw(@Body request: LotteryIdRequest): ApiEnvelope<Long>

    @POST("app/lottery/member/win/prize/list")
    suspend fun wins(@Body request: LotteryWinListRequest): ApiEnvelope<PageData<LotteryWinDto>>
}
