/*
 * Posts one event, and because the envelope payload is typed Any? callers get no typed result
 * back.
 */
package com.synotec.luociyuan.mall.core.network.common

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackApi {
    @POST("app/track/event")
    suspend fun track(@Body request: TrackEventRequest): ApiEnvelope<Any?>
}
