/*
 * Drives a two-step phone-number change: the screen first proves identity with an SMS code sent to
 * the bound number or a password, then submits a new number together with an SMS code sent to that
 * number. Every input and in-flight flag lives in one immutable ChangePhoneUiState held by _state,
 * and each action replaces it with a copy. sendOldCode and sendNewCode share the isSendingCode
 * flag and one 60-second countdown. verifyIdentity must succeed, moving step to 2, before
 * confirmChange has the token it sends to SecurityRepository.changePhone.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.data.account.SecurityRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * memberId is used only to load the profile whose mobile number receives the first verification
 * code.
 */
class ChangePhoneViewModel(
    private val repository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val memberId: Long,
) : ViewModel() {

    /**
     * Each setter below copies the state and clears errorMessage, so a shown error disappears as
     * soon as the user edits a field; togglePasswordVisibility leaves the error in place.
     */
    private val _state = MutableStateFlow(ChangePhoneUiState())
    val state: StateFlow<ChangePhoneUiState> = _state.asStateFlow()

    /**
     * Filled by init from the profile; sendOldCode loads the profile itself while it is still empty.
     */
    private var boundMobile: String = ""
    /**
     * Kept so startCountdown can cancel a running countdown before starting another, which stops
     * two loops from writing alternating values.
     */
    private var countdownJob: Job? = null

    init {
        viewModelScope.launch {
            // runCatching discards any load failure, leaving boundMobile empty so that sendOldCode
            // retries the load when it is tapped.
            runCatching {
                val profile = accountRepository.loadProfile(memberId)
                boundMobile = profile.mobile
            }
        }
    }

    fun setVerifyMethod(value: Int) {
        _state.value = _state.value.copy(verifyMethod = value, errorMessage = null)
    }

    fun setOldSmsCode(value: String) {
        _state.value = _state.value.copy(oldSmsCode = value, errorMessage = null)
    }

    fun setPassword(value: String) {
        _state.value = _state.value.copy(password = value, errorMessage = null)
    }

    fun togglePasswordVisibility() {
        _state.value = _state.value.copy(passwordVisible = !_state.value.passwordVisible)
    }

    fun setNewPhone(value: String) {
        _state.value = _state.value.copy(newPhone = value, errorMessage = null)
    }

    fun setNewSmsCode(value: String) {
        _state.value = _state.value.copy(newSmsCode = value, errorMessage = null)
    }

    /** 发送原手机验证码 */
    fun sendOldCode() {
        val current = _state.value
        // Rejects taps while a send is in flight or while the shared countdown is above zero,
        // which also blocks the new-number send until the old-number countdown ends.
        if (current.isSendingCode || current.countdown > 0) return

        // The flag is set synchronously before launching, so a second tap arriving before the
        // coroutine runs is already rejected by the guard.
        _state.value = current.copy(isSendingCode = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // A failure of this fallback load lands in the generic catch and is shown as
                // errorMessage like a send failure.
                if (boundMobile.isEmpty()) {
                    boundMobile = accountRepository.loadProfile(memberId).mobile
                }
                repository.sendSmsCode(boundMobile, "change_phone_old")
                // The countdown starts only after a successful send, so a failed send leaves
                // countdown at 0 and the user can retry at once.
                startCountdown()
                _state.value = _state.value.copy(isSendingCode = false)
            } catch (cause: CancellationException) {
                throw cause
            } catch (error: Throwable) {
                _state.value = _state.value.copy(
                    isSendingCode = false,
                    errorMessage = error.toSecurityMessage(),
                )
            }
        }
    }

    /** 发送新手机验证码 */
    fun sendNewCode() {
        val current = _state.value
        if (current.isSendingCode || current.countdown > 0) return

        // The trimmed number is validated and sent, while state.newPhone keeps whatever the user
        // typed.
        val phone = current.newPhone.trim()
        if (!isValidMobileNumber(phone)) {
            _state.value = current.copy(
                errorMessage = AppCopy.text("copy.account.security.changePhone.invalidPhone"),
            )
            return
        }

        _state.value = current.copy(isSendingCode = true, errorMessage = null)
        viewModelScope.launch {
            try {
                repository.sendSmsCode(phone, "change_phone_new")
                startCountdown()
                _state.value = _state.value.copy(isSendingCode = false)
            } catch (cause: CancellationException) {
                throw cause
            } catch (error: Throwable) {
                _state.value = _state.value.copy(
                    isSendingCode = false,
                    errorMessage = error.toSecurityMessage(),
                )
            }
        }
    }

    /** 步骤1：验证身份（验证码或密码） */
    fun verifyIdentity() {
        // This snapshot is taken before launching, so the coroutine checks and submits the values
        // as they were at the moment of the tap.
        val current = _state.value
        if (current.isSubmitting) return

        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // Only 0 selects the SMS branch; every other value takes the password branch.
                when (current.verifyMethod) {
                    0 -> {
                        // 验证码方式
                        if (current.oldSmsCode.isBlank()) {
                            // Blank input is thrown as an ApiException with code 400, so it
                            // reaches the same catch and message path as server errors.
                            throw ApiException(
                                400,
                                AppCopy.text("copy.account.security.changePassword.smsCodePlaceholder"),
                            )
                        }
                        val token = repository.verifyOldPhone(current.oldSmsCode.trim())
                        // The returned token is stored so that confirmChange can send it in step
                        // 2.
                        _state.value = _state.value.copy(
                            step = 2,
                            verifyToken = token,
                            isSubmitting = false,
                        )
                    }
                    else -> {
                        // 密码方式——此处只检查非空，密码在下一步随 changePhone 提交
                        if (current.password.isBlank()) {
                            throw ApiException(
                                400,
                                AppCopy.text("copy.account.login.password.placeholder"),
                            )
                        }
                        _state.value = _state.value.copy(
                            step = 2,
                            isSubmitting = false,
                        )
                    }
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (error: Throwable) {
                _state.value = _state.value.copy(
                    isSubmitting = false,
                    errorMessage = error.toSecurityMessage(),
                )
            }
        }
    }

    /** 步骤2：确认更换 */
    fun confirmChange() {
        val current = _state.value
        if (current.isSubmitting) return

        // The step-2 checks run before isSubmitting is set, so invalid input only shows an error
        // and nothing is launched.
        val newPhone = current.newPhone.trim()
        if (!isValidMobileNumber(newPhone)) {
            _state.value = current.copy(
                errorMessage = AppCopy.text("copy.account.security.changePhone.invalidPhone"),
            )
            return
        }

        val smsCode = current.newSmsCode.trim()
        if (smsCode.isBlank()) {
            _state.value = current.copy(
                errorMessage = AppCopy.text("copy.account.security.changePassword.smsCodePlaceholder"),
            )
            return
        }

        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // The password is sent only when verifyMethod is exactly 1, otherwise null, and
                // the token is whatever verifyIdentity stored, if anything.
                repository.changePhone(
                    newPhone,
                    smsCode,
                    current.verifyToken,
                    current.password.takeIf { current.verifyMethod == 1 },
                )
                _state.value = _state.value.copy(isSubmitting = false, succeeded = true)
            } catch (cause: CancellationException) {
                throw cause
            } catch (error: Throwable) {
                _state.value = _state.value.copy(
                    isSubmitting = false,
                    errorMessage = error.toSecurityMessage(),
                )
            }
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Emits 60, 59, and so on down to 1, about one second apart, then 0 after roughly 60
            // seconds, which reopens both send guards.
            var remaining = 60
            while (remaining > 0) {
                _state.value = _state.value.copy(countdown = remaining)
                delay(1000)
                remaining--
            }
            _state.value = _state.value.copy(countdown = 0)
        }
    }
}
