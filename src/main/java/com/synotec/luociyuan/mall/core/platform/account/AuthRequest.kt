/*
 * Holds the credentials for each sign-in method; every variant pins its AuthMethod, which
 * platforms use to pick the matching capability.
 */
package com.synotec.luociyuan.mall.core.platform.account

sealed interface AuthRequest {
    val method: AuthMethod

    data class SmsOtp(
        val mobile: String,
        val verificationCode: String,
    ) : AuthRequest {
        override val method: AuthMethod = AuthMethod.SmsOtp
    }

    data class Password(
        val mobile: String,
        val password: String,
    ) : AuthRequest {
        override val method: AuthMethod = AuthMethod.Password

        /**
         * Overrides the data-class toString so that logging a request prints neither the mobile
         * nor the password.
         */
        override fun toString(): String {
            return "Password(password=[REDACTED])"
        }
    }

    data class WeChatApp(
        val authorizationCode: String? = null,
    ) : AuthRequest {
        override val method: AuthMethod = AuthMethod.WeChatApp
    }
}
