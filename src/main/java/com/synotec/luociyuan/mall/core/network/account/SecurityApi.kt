package com.synotec.luociyuan.mall.core.network.account

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import retrofit2.http.POST

/**
 * 账号与安全 / 注销聚合接口。
 *
 * 所有方法均为 suspend，返回包装后的 [ApiEnvelope]。
 */
interface SecurityApi {

    // region 修改密码
    /** 校验原密码并修改密码。 */
    @POST("app/member/password/change")
    suspend fun changePasswordByOld(@retrofit2.http.Body request: PasswordChangeByOldRequest): ApiEnvelope<Any>
    // endregion

    // region 验证码修改密码
    /** 校验验证码并设置新密码。 */
    @POST("app/auth/password/change-by-code")
    suspend fun changePasswordByCode(@retrofit2.http.Body request: PasswordChangeByCodeRequest): ApiEnvelope<Any>
    // endregion

    // region 注销账号
    /** 注销预检。 */
    @POST("app/account/cancel/precheck")
    suspend fun cancelPrecheck(@retrofit2.http.Body request: com.synotec.luociyuan.mall.core.network.common.EmptyCommonRequest): ApiEnvelope<CancelPrecheckDto>

    /** 提交注销申请，返回注销状态。 */
    @POST("app/account/cancel/apply")
    suspend fun cancelApply(@retrofit2.http.Body request: CancelApplyRequest): ApiEnvelope<CancelStatusDto>

    /** 撤回注销申请。 */
    @POST("app/account/cancel/revoke")
    suspend fun cancelRevoke(@retrofit2.http.Body request: com.synotec.luociyuan.mall.core.network.common.EmptyCommonRequest): ApiEnvelope<Any>
    // endregion

    // region 换绑手机号
    /** 校验旧手机号验证码，获取 verifyToken。 */
    @POST("app/member/mobile/change/prepare")
    suspend fun verifyOldPhone(@retrofit2.http.Body request: VerifyOldPhoneRequest): ApiEnvelope<VerifyOldPhoneDto>

    /** 提交换绑手机号。 */
    @POST("app/member/mobile/change")
    suspend fun changePhone(@retrofit2.http.Body request: ChangePhoneRequest): ApiEnvelope<Any>
    // endregion
}
