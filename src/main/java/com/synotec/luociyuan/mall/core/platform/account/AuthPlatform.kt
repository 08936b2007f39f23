/*
 * Defines the sign-in contract: callers request a code, authenticate with an AuthRequest, and read
 * which capabilities are blocked. Setting the initial password and uploading an avatar have
 * default bodies that throw UnsupportedOperationException with a localized message.
 * Implementations that don't override them therefore fail loudly rather than silently succeeding.
 */
package com.synotec.luociyuan.mall.core.platform.account

import com.synotec.luociyuan.mall.core.copy.AppCopy

private const val MAX_SETUP_AVATAR_BYTES = 10 * 1024 * 1024

interface AuthPlatform {
    suspend fun authenticate(request: AuthRequest): AuthOutcome
    suspend fun sendVerificationCode(mobile: String)
    val blockedCapabilities: List<BackendCapabilityBlocked>

    suspend fun setInitialPassword(
        session: AuthSession,
        password: String,
        confirmPassword: String,
        nickname: String? = null,
        avatarUrl: String? = null,
    ): AuthSession {
        throw UnsupportedOperationException(AppCopy.text("copy.account.login.password.backendUnavailable"))
    }

    suspend fun uploadAvatar(
        session: AuthSession,
        bytes: ByteArray,
        mimeType: String,
        fileName: String = "avatar.jpg",
    ): String {
        throw UnsupportedOperationException(AppCopy.text("copy.account.login.password.backendUnavailable"))
    }
}
