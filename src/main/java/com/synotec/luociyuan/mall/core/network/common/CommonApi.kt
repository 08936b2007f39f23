/*
 * Retrofit suspend endpoints for area lists, batched meta lookups and share images; each call is a
 * POST with a request body and an ApiEnvelope reply.
 */
package com.synotec.luociyuan.mall.core.network.common

import com.synotec.luociyuan.mall.core.model.common.AreaDto
import com.synotec.luociyuan.mall.core.model.common.MetaDto
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import retrofit2.http.Body
import retrofit2.http.POST

interface CommonApi {
    /**
     * The default argument lets callers omit the body, but an EmptyCommonRequest is still posted.
     */
    @POST("app/area/list")
    suspend fun areaList(@Body request: EmptyCommonRequest = EmptyCommonRequest()): ApiEnvelope<List<AreaDto>>

    @POST("app/meta/batch")
    suspend fun metaBatch(@Body request: MetaBatchRequest): ApiEnvelope<List<MetaDto>>

    @POST("app/common/share/image")
    suspend fun shareImage(@Body request: ShareImageRequest): ApiEnvelope<String>
}
