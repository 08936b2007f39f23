/*
 * Retrofit declaration of the sign-in calls: SMS code send, SMS-code login and password login.
 * Each call posts its own request body plus a per-call tenantId header. Both logins return
 * MemberLoginDto inside ApiEnvelope.
 */
package com.synotec.luociyuan.mall.core.network.account

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApi {
    @POST("app/sms/send")
    suspend fun sendSms(
        @Body request: SmsSendRequest,
        @Header("tenantId") tenantId: String
    ): ApiEnvelope<List<String>>

    @POST("app/login")
    suspend fun login(
        @Body request: SmsLoginRequest,
        @Header("tenantId") tenantId: String
    ): ApiEnvelope<MemberLoginDto>

    @POST("app/login/password")
    suspend fun loginPassword(
        @Body request: PasswordLoginRequest,
        @Header("tenantId") tenantId: String
    ): ApiEnvelope<MemberLoginDto>
}
