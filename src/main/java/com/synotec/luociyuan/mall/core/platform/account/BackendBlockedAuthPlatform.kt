/*
 * Refuses every sign-in. authenticate returns Blocked with the capability registered for the
 * request's method, and sending a code does nothing.
 */
package com.synotec.luociyuan.mall.core.platform.account

import com.synotec.luociyuan.mall.core.copy.AppCopy

class BackendBlockedAuthPlatform : AuthPlatform {
    /**
     * Holds one entry per AuthMethod. authenticate relies on this, because first throws
     * NoSuchElementException when no entry matches.
     */
    override val blockedCapabilities: List<BackendCapabilityBlocked> = listOf(
        BackendCapabilityBlocked(
            method = AuthMethod.Password,
            title = AppCopy.text("copy.account.login.mode.password"),
            reason = AppCopy.text("copy.account.login.password.backendUnavailable"),
            requiredBackendContract = "/app/login/password and /app/member/password/set"
        ),
        BackendCapabilityBlocked(
            method = AuthMethod.SmsOtp,
            title = AppCopy.text("copy.account.login.text.029"),
            reason = AppCopy.text("copy.account.login.text.012"),
            requiredBackendContract = AppCopy.text("copy.account.login.text.020"),
        ),
        BackendCapabilityBlocked(
            method = AuthMethod.WeChatApp,
            title = AppCopy.text("copy.account.login.text.015"),
            reason = AppCopy.text("copy.account.login.text.025"),
            requiredBackendContract = AppCopy.text("copy.account.login.text.022"),
        ),
    )

    /**
     * Returns without contacting anything, so requesting a code never fails here.
     */
    override suspend fun sendVerificationCode(mobile: String) = Unit

    override suspend fun authenticate(request: AuthRequest): AuthOutcome {
        // A Password request, for example, yields the entry whose contract names the login and
        // password-set endpoints.
        return AuthOutcome.Blocked(blockedCapabilities.first { it.method == request.method })
    }
}
