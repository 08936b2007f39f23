/*
 * Endpoints for mini-program sign-in: openId trades a jsCode for an openid and session_key, and
 * login takes those two back together with encryptedData and iv.
 */
package com.synotec.luociyuan.mall.core.network.common

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import retrofit2.http.Body
import retrofit2.http.POST

/** @deprecated 微信小程序专用协议；Android 必须使用短信登录或微信 OpenSDK App 登录 */
@Deprecated("微信小程序专用协议；Android 必须使用短信登录或微信 OpenSDK App 登录")
interface LegacyMiniProgramAuthApi {
    @POST("app/wx/openid")
    suspend fun openId(@Body request: MiniProgramOpenIdRequest): ApiEnvelope<MiniProgramOpenIdDto>

    @POST("app/wx/login")
    suspend fun login(@Body request: MiniProgramLoginRequest): ApiEnvelope<Any>
}
