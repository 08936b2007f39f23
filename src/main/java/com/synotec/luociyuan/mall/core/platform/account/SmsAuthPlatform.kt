/*
 * Implements AuthPlatform against a backend: sending SMS codes, logging in by SMS code or
 * password, setting an initial password and uploading an avatar, while WeChat app login is
 * reported as blocked. Each call reads a tenant id and sends it both inside the request and as a
 * separate string argument. Login and password-setup responses become an AuthSession through
 * toSession, which rejects a blank token and a non-positive member id. Password and profile calls
 * run inside passwordEndpoint, which rewrites failure statuses into ApiException messages taken
 * from AppCopy.
 */
package com.synotec.luociyuan.mall.core.platform.account

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.network.account.AuthApi
import com.synotec.luociyuan.mall.core.network.account.MemberLoginDto
import com.synotec.luociyuan.mall.core.network.account.PasswordLoginRequest
import com.synotec.luociyuan.mall.core.network.account.PasswordSetRequest
import com.synotec.luociyuan.mall.core.network.account.PasswordSetupApi
import com.synotec.luociyuan.mall.core.network.account.SmsLoginRequest
import com.synotec.luociyuan.mall.core.network.account.SmsSendRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull

import retrofit2.HttpException

/**
 * tenantIdProvider defaults to the constant tenantId but is read again on every call, so a
 * provider can supply a tenant that changes over time.
 */
class SmsAuthPlatform(
    private val api: AuthApi,
    internal val passwordSetupApi: PasswordSetupApi? = null,
    private val groupId: Long = 27,
    private val tenantId: Long = 28,
    private val tenantIdProvider: () -> Long = { tenantId }
) : AuthPlatform {
    // authenticate finds this entry with first, so removing it would make a WeChatApp request
    // throw NoSuchElementException.
    override val blockedCapabilities = listOf(
        BackendCapabilityBlocked(AuthMethod.WeChatApp, AppCopy.text("copy.account.login.text.016"), AppCopy.text("copy.account.login.text.014"), AppCopy.text("copy.account.login.text.021"))
    )

    override suspend fun sendVerificationCode(mobile: String) {
        val tenantId = tenantIdProvider()
        // A tenant id of zero or below fails with IllegalArgumentException before any network
        // call.
        require(tenantId > 0L)
        val response = api.sendSms(
            SmsSendRequest(groupId, tenantId, mobile),
            tenantId.toString()
        )
        // Nothing is read from the response; only its success is checked.
        response.requireSuccess {}
    }

    override suspend fun authenticate(request: AuthRequest): AuthOutcome {
        val tenantId = tenantIdProvider()
        require(tenantId > 0L)
        return when (request) {
            is AuthRequest.SmsOtp -> {
                val payload = api.login(
                    SmsLoginRequest(
                        groupId, tenantId, request.mobile, request.verificationCode,
                        channel = LOGIN_TERMINAL
                    ),
                    tenantId.toString()
                ).requireData {}
                AuthOutcome.Authenticated(payload.toSession(tenantId))
            }
            is AuthRequest.Password -> passwordEndpoint {
                val payload = api.loginPassword(
                    PasswordLoginRequest(
                        groupId = groupId,
                        tenantId = tenantId,
                        mobile = request.mobile,
                        password = request.password,
                        channel = LOGIN_TERMINAL
                    ),
                    tenantId.toString()
                ).requireData {}
                val session = payload.toSession(tenantId)
                // hasPassword is nullable, and both null and false are treated as an invalid
                // response.
                if (session.hasPassword != true) error(AppCopy.text("copy.account.login.password.invalidResponse"))
                AuthOutcome.Authenticated(session)
            }
            is AuthRequest.WeChatApp -> AuthOutcome.Blocked(blockedCapabilities.first { it.method == AuthMethod.WeChatApp })
        }
    }

    override suspend fun setInitialPassword(
        session: AuthSession,
        password: String,
        confirmPassword: String,
        nickname: String?,
        avatarUrl: String?
    ): AuthSession = passwordEndpoint {
        // These checks throw IllegalArgumentException, which passwordEndpoint does not catch, so
        // the messages reach the caller unchanged.
        require(isValidLoginPassword(password)) { AppCopy.text("copy.account.login.password.invalid") }
        require(password == confirmPassword) { AppCopy.text("copy.account.login.password.mismatch") }
        // The session keeps the tenant id as a string; a value such as "abc" or "0" is rejected
        // here before any request is sent.
        val tenantId = session.tenantId.toLongOrNull()?.takeIf { it > 0 }
            ?: error(AppCopy.text("copy.account.login.password.invalidResponse"))
        val api = passwordSetupApi ?: error(AppCopy.text("copy.account.login.password.backendUnavailable"))
        val payload = api.setPassword(
            "Bearer ${session.token}",
            session.tenantId,
            PasswordSetRequest(password, confirmPassword, nickname, avatarUrl)
        ).requireData {}
        val updated = payload.toSession(tenantId)
        // The caller's session is not replaced unless the response belongs to the same member and
        // reports that a password is set.
        if (updated.memberId != session.memberId || updated.hasPassword != true) {
            error(AppCopy.text("copy.account.login.password.invalidResponse"))
        }
        updated
    }

    override suspend fun uploadAvatar(
        session: AuthSession,
        bytes: ByteArray,
        mimeType: String,
        fileName: String
    ): String = passwordEndpoint {
        require(bytes.isNotEmpty()) { AppCopy.text("copy.account.center.text.032") }
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A larger payload raises status 400,
        // which passwordEndpoint has no copy key for, so it is rethrown as is.
        if (bytes.size > 10 * 1024 * 1024) throw ApiException(400, AppCopy.text("copy.account.center.text.007"))
        val api = passwordSetupApi ?: error(AppCopy.text("copy.account.login.password.backendUnavailable"))
        // Only the last segment after either separator is kept, so "dir\sub/a.png" becomes
        // "a.png". A blank result, as from "folder/", falls back to avatar.jpg.
        val safeName = fileName.substringAfterLast('/').substringAfterLast('\\').ifBlank { "avatar.jpg" }
        val body = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", safeName, body)
        // A blank string returned by the upload is reported as a failure rather than returned.
        api.uploadImage("Bearer ${session.token}", part).requireData {}
            .takeIf { it.isNotBlank() }
            ?: error(AppCopy.text("copy.account.center.text.006"))
    }

    private fun MemberLoginDto.toSession(tenantId: Long): AuthSession {
        val session = token?.takeIf { it.isNotBlank() }
            ?: error(AppCopy.text("copy.account.login.feedback.002"))
        if (id <= 0L) {
            error(AppCopy.text("copy.account.login.feedback.003"))
        }
        return AuthSession(token = session, memberId = id, tenantId = tenantId.toString(), hasPassword = hasPassword)
    }

    // Maps backend failures of the password/profile endpoints to user-facing copy.
    private suspend fun <T> passwordEndpoint(block: suspend () -> T): T = try {
        block()
    } catch (exception: ApiException) {
        // With ApiException, 404 or 501 maps to backend-unavailable, 401 to incorrect password and
        // 503 to service-unavailable. A 400 gives null, so the original exception is rethrown.
        // Only HttpException maps 403 and 409.
        val copyKey = when (exception.status) {
            in setOf(404, 501) -> "copy.account.login.password.backendUnavailable"
            401 -> "copy.account.login.password.incorrect"
            else -> if (exception.status >= 500) "copy.account.login.password.serviceUnavailable" else null
        }
        if (copyKey != null) throw ApiException(exception.status, AppCopy.text(copyKey))
        throw exception
    } catch (exception: HttpException) {
        if (exception.code() in setOf(404, 501)) {
            // error throws IllegalStateException, so callers see a different exception type here
            // than for the other mapped statuses.
            error(AppCopy.text("copy.account.login.password.backendUnavailable"))
        }
        when (exception.code()) {
            403 -> throw ApiException(403, AppCopy.text("copy.account.login.password.expired"))
            409 -> throw ApiException(409, AppCopy.text("copy.account.login.password.alreadySet"))
        }
        if (exception.code() == 401) {
            throw ApiException(401, AppCopy.text("copy.account.login.password.incorrect"))
        }
        if (exception.code() >= 500) {
            throw ApiException(
                exception.code(),
                AppCopy.text("copy.account.login.password.serviceUnavailable")
            )
        }
        throw exception
    }

    private companion object {
        /**
         * Sent as the channel in both SMS and password login requests.
         */
        const val LOGIN_TERMINAL = "android"
    }
}
