/*
 * Request body asking for a verification code for a mobile; scene is optional.
 */
package com.synotec.luociyuan.mall.core.network.account

data class SmsSendRequest(
    // 请求模型字段：集团标识。
    val groupId: Long,
    // 请求模型字段：租户标识。
    val tenantId: Long,
    // 请求模型字段：业务字段，名称 `mobile`。
    val mobile: String,
    // 请求模型字段：发送验证码使用的业务场景。
    val scene: String? = null,
)
