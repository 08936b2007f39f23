package com.synotec.luociyuan.mall.core.engagement

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The push device binding: registering needs the member's Bearer token; revoking goes by the
 * installation's own id and secret, so it works after logout too.
 */
interface DeviceBindingApi {
    @POST("app/member/push/device/bind")
    suspend fun bind(@Body request: DeviceBindingRequest): ApiEnvelope<DeviceBinding>

    /** The reply carries no data. */
    @POST("app/member/push/device/revoke")
    suspend fun revoke(@Body request: DeviceRevokeRequest): ApiEnvelope<Any?>
}
