package com.synotec.luociyuan.mall.core.network.account

// ============================================================
// 请求体
// ============================================================

data class ChangePhoneRequest(
    val newPhone: String,
    val newSmsCode: String,
    val oldVerifyToken: String,
    val oldPassword: String? = null,
)
