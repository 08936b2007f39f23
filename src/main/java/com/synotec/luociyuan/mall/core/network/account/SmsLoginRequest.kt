package com.synotec.luociyuan.mall.core.network.account

/**
 * Only the ids, mobile and verifyCode are required; storeId, source and channel have defaults.
 */
data class SmsLoginRequest(
    // 请求模型字段：集团标识。
    val groupId: Long,
    // 请求模型字段：租户标识。
    val tenantId: Long,
    // 请求模型字段：业务字段，名称 `mobile`。
    val mobile: String,
    // 请求模型字段：业务字段，名称 `verifyCode`。
    val verifyCode: String,
    // 请求模型字段：门店标识。
    val storeId: Long = 0L,
    // 请求模型字段：请求来源端。
    val source: String = "app",
    // 请求模型字段：业务字段，名称 `channel`。
    val channel: String = "android",
)
