/*
 * Retrofit suspend calls for setting a login password and uploading an image, both wrapping their
 * results in ApiEnvelope.
 */
package com.synotec.luociyuan.mall.core.network.account

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * setPassword needs explicit Authorization and tenantId headers and returns MemberLoginDto;
 * uploadImage sends one multipart file part and returns a String.
 */
interface PasswordSetupApi {
    /** 设置登录密码 */
    @POST("app/member/password/set")
    suspend fun setPassword(
        @Header("Authorization") authorization: String,
        @Header("tenantId") tenantId: String,
        @Body request: PasswordSetRequest,
    ): ApiEnvelope<MemberLoginDto>

    /** 上传图片 */
    @Multipart
    @POST("admin/upload/image")
    suspend fun uploadImage(
        @Header("Authorization") authorization: String,
        @Part file: MultipartBody.Part,
    ): ApiEnvelope<String>
}
