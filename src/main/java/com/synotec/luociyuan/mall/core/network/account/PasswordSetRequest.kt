/*
 * Request body for setting a login password, with optional profile fields.
 */
package com.synotec.luociyuan.mall.core.network.account

data class PasswordSetRequest(
    // 请求模型字段：新密码。
    val password: String,
    // 请求模型字段：确认密码。
    val confirmPassword: String,
    // 请求模型字段：昵称（可选）。
    val nickname: String? = null,
    // 请求模型字段：头像 URL（可选）。
    val avatarUrl: String? = null,
) {
    /**
     * Masks both password fields so logs never show them; nickname and avatarUrl print as they
     * are.
     */
    override fun toString(): String {
        return "PasswordSetRequest(" +
            "password=[REDACTED], confirmPassword=[REDACTED], " +
            "nickname=$nickname, avatarUrl=$avatarUrl" +
            ")"
    }
}
