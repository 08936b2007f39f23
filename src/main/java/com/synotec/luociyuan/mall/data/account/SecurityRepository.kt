/*
 * Wraps the account-security endpoints (SMS codes, password and phone changes, account
 * cancellation) as suspend calls that return unwrapped results or throw. Each public method builds
 * a request, sends it through SecurityApi (or AuthApi for SMS), and checks the response with
 * requireSuccess or requireData, passing the shared onUnauthorized callback. Every call runs
 * inside guard, which turns 404 and 501 responses into a single "security unavailable"
 * ApiException. The only shared state is the injected session store and the tenant provider.
 */
package com.synotec.luociyuan.mall.data.account

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.network.account.AuthApi
import com.synotec.luociyuan.mall.core.network.account.CancelApplyRequest
import com.synotec.luociyuan.mall.core.network.account.CancelPrecheckDto
import com.synotec.luociyuan.mall.core.network.account.CancelStatusDto
import com.synotec.luociyuan.mall.core.network.account.ChangePhoneRequest
import com.synotec.luociyuan.mall.core.network.account.PasswordChangeByCodeRequest
import com.synotec.luociyuan.mall.core.network.account.PasswordChangeByOldRequest
import com.synotec.luociyuan.mall.core.network.account.SecurityApi
import com.synotec.luociyuan.mall.core.network.account.SmsSendRequest
import com.synotec.luociyuan.mall.core.network.account.VerifyOldPhoneRequest
import com.synotec.luociyuan.mall.core.network.common.EmptyCommonRequest
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.session.SessionStore
import retrofit2.HttpException

class SecurityRepository(
    private val api: SecurityApi,
    private val authApi: AuthApi,
    private val sessionStore: SessionStore,
    private val groupId: Long,
    private val tenantIdProvider: () -> Long,
) {
    /**
     * Bound once to the session store, so each response check can clear the stored authentication
     * through the same callback.
     */
    private val onUnauthorized = sessionStore::clearAuthentication

    suspend fun sendSmsCode(mobile: String, scene: String) = guard {
        // The tenant is read again on every send, so a later tenant switch takes effect. A value
        // of 0 or less fails require with IllegalArgumentException before any request is sent, and
        // guard does not remap that error.
        val tenantId = tenantIdProvider()
        require(tenantId > 0)
        // The tenant id goes both in the body and, as a string, as the second argument to sendSms.
        requireSuccess(
            authApi.sendSms(
                SmsSendRequest(
                    mobile = mobile,
                    scene = scene,
                    groupId = groupId,
                    tenantId = tenantId,
                ),
                tenantId.toString(),
            ),
            onUnauthorized = onUnauthorized,
        )
    }

    suspend fun changePasswordByOld(
        oldPassword: String,
        newPassword: String,
    ) = guard {
        requireSuccess(
            api.changePasswordByOld(
                PasswordChangeByOldRequest(
                    oldPassword = oldPassword,
                    newPassword = newPassword,
                ),
            ),
            onUnauthorized = onUnauthorized,
        )
    }

    suspend fun changePasswordByCode(
        phone: String,
        smsCode: String,
        newPassword: String,
    ) = guard {
        requireSuccess(
            api.changePasswordByCode(
                PasswordChangeByCodeRequest(
                    phone = phone,
                    smsCode = smsCode,
                    newPassword = newPassword,
                ),
            ),
            onUnauthorized = onUnauthorized,
        )
    }

    suspend fun verifyOldPhone(smsCode: String): String = guard {
        // A null or blank verifyToken raises IllegalStateException with the network-feedback copy,
        // and guard lets it pass unchanged. The returned string is the kind of token changePhone
        // takes as oldVerifyToken.
        requireData(
            api.verifyOldPhone(VerifyOldPhoneRequest(smsCode)),
            onUnauthorized = onUnauthorized,
        ).verifyToken
            ?.takeIf { it.isNotBlank() }
            ?: error(AppCopy.text("copy.common.network.feedback.002"))
    }

    suspend fun changePhone(
        newPhone: String,
        newSmsCode: String,
        oldVerifyToken: String,
        oldPassword: String? = null,
    ) = guard {
        // oldPassword defaults to null, which is sent as is in the request.
        requireSuccess(
            api.changePhone(
                ChangePhoneRequest(
                    newPhone = newPhone,
                    newSmsCode = newSmsCode,
                    oldVerifyToken = oldVerifyToken,
                    oldPassword = oldPassword,
                ),
            ),
            onUnauthorized = onUnauthorized,
        )
    }

    suspend fun cancelPrecheck(): CancelPrecheckDto = guard {
        // Cancellation sends an EmptyCommonRequest because it needs no fields.
        requireData(api.cancelPrecheck(EmptyCommonRequest()), onUnauthorized = onUnauthorized)
    }

    suspend fun cancelApply(
        smsCode: String,
        agreementVersion: String,
        agreementHash: String,
    ): CancelStatusDto = guard {
        // Unlike cancelRevoke, this returns the resulting CancelStatusDto instead of only checking
        // success.
        requireData(
            api.cancelApply(
                CancelApplyRequest(
                    smsCode = smsCode,
                    agreementVersion = agreementVersion,
                    agreementHash = agreementHash,
                ),
            ),
            onUnauthorized = onUnauthorized,
        )
    }

    suspend fun cancelRevoke() = guard {
        requireSuccess(api.cancelRevoke(EmptyCommonRequest()), onUnauthorized = onUnauthorized)
    }

    // Maps 404/501 responses to a "security feature unavailable" error.
    private suspend fun <T> guard(block: suspend () -> T): T =
        try {
            // Only HttpException and ApiException are intercepted. Any other throwable, such as
            // the require or error failures above, passes through.
            block()
        } catch (exception: HttpException) {
            // For example, a 501 raw HTTP failure becomes ApiException(501, unavailable text), and
            // no log id is set.
            if (exception.code() in setOf(404, 501)) {
                throw ApiException(exception.code(), AppCopy.text("copy.account.security.unavailable"))
            }
            // Other HTTP codes, such as 500, are rethrown as the original HttpException.
            throw exception
        } catch (exception: ApiException) {
            if (exception.status in setOf(404, 501)) {
                // The logId is carried over, so the remapped error can still be traced to the
                // server log.
                throw ApiException(exception.status, AppCopy.text("copy.account.security.unavailable"), exception.logId)
            }
            throw exception
        }
}
