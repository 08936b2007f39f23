/*
 * Wires the lottery feature. create builds LotteryApi from the session-aware Retrofit client, then
 * wraps it in LotteryRepository with the same SessionStore and exposes that as a
 * LotteryDataSource.
 */
package com.synotec.luociyuan.mall.feature.lottery

import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore

data class LotteryFeatureDependencies(
    val repository: LotteryDataSource,
) {
    companion object {
        fun create(sessionStore: SessionStore): LotteryFeatureDependencies {
            val api = ApiClient.createRetrofit(sessionStore).create(LotteryApi::class.java)
            return LotteryFeatureDependencies(LotteryRepository(api, sessionStore))
        }
    }
}
