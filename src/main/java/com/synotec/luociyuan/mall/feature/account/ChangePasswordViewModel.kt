/*
 * Drives a change-password screen by keeping every field in one immutable ChangePasswordUiState
 * inside a StateFlow, which each setter replaces while clearing any message. The password is
 * changed either with the old password when channel is 0, or with an SMS code sent to the member's
 * bound mobile for any other channel. The bound mobile is loaded in init, and sendCode and submit
 * load it again while it is still blank. A successful send starts a countdown that blocks further
 * sends until it reaches zero. Failures become the state's message, while coroutine cancellation
 * is rethrown.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.platform.account.isValidLoginPassword
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.data.account.SecurityRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val repository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val memberId: Long,
) : ViewModel() {
    private val _state = MutableStateFlow(ChangePasswordUiState())
    val state: StateFlow<ChangePasswordUiState> = _state.asStateFlow()

    /**
     * Kept so that starting a new countdown cancels any countdown still running.
     */
    private var countdownJob: Job? = null
    /**
     * Blank means the mobile has not been loaded yet.
     */
    private var boundMobile: String = ""

    init {
        viewModelScope.launch {
            // A failed profile load is ignored here; sending or submitting by code loads the
            // profile again while boundMobile is still blank.
            runCatching {
                boundMobile = accountRepository.loadProfile(memberId).mobile
            }
        }
    }

    fun setChannel(value: Int) {
        // The channel cannot change while a submission is in flight, so the screen keeps showing
        // the path being submitted.
        if (_state.value.isSubmitting) return
        _state.value = _state.value.copy(channel = value, message = null)
    }

    fun setOldPassword(value: String) {
        _state.value = _state.value.copy(oldPassword = value, message = null)
    }

    fun setSmsCode(value: String) {
        _state.value = _state.value.copy(smsCode = value, message = null)
    }

    fun setNewPassword(value: String) {
        _state.value = _state.value.copy(newPassword = value, message = null)
    }

    fun setConfirmPassword(value: String) {
        _state.value = _state.value.copy(confirmPassword = value, message = null)
    }

    fun toggleNewPasswordVisibility() {
        _state.value = _state.value.copy(newPasswordVisible = !_state.value.newPasswordVisible)
    }

    /**
     * 独立的发验证码按钮 —— 不改变 channel。
     */
    fun sendCode() {
        val current = _state.value
        // Taps are ignored while a send is running or while the countdown is above zero.
        if (current.isSendingCode || current.countdown > 0) return
        _state.value = current.copy(isSendingCode = true, message = null)
        viewModelScope.launch {
            try {
                if (boundMobile.isBlank()) boundMobile = accountRepository.loadProfile(memberId).mobile
                repository.sendSmsCode(boundMobile, "change_password")
                // The countdown starts only after the send succeeds; the next line reads
                // _state.value again so it keeps the countdown value already written.
                startCountdown()
                _state.value = _state.value.copy(isSendingCode = false)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                _state.value = _state.value.copy(
                    isSendingCode = false,
                    message = error.toSecurityMessage(),
                )
            }
        }
    }

    /**
     * 先校验新密码格式，再校验两次输入是否一致，通过后才调提交接口。
     */
    fun submit() {
        val current = _state.value
        if (current.isSubmitting) return
        // The format check runs first, then the match check, and both return before isSubmitting
        // is set.
        if (!isValidLoginPassword(current.newPassword)) {
            _state.value = current.copy(message = AppCopy.text("copy.account.login.password.invalid"))
            return
        }
        if (current.newPassword != current.confirmPassword) {
            _state.value = current.copy(message = AppCopy.text("copy.account.login.password.mismatch"))
            return
        }
        _state.value = current.copy(isSubmitting = true, message = null)
        // The coroutine uses the captured snapshot, so edits made while it runs do not change what
        // is sent.
        viewModelScope.launch {
            try {
                if (current.channel == 0) {
                    repository.changePasswordByOld(current.oldPassword, current.newPassword)
                } else {
                    // Thrown inside try, so a blank code is reported like any other failure and
                    // isSubmitting is cleared.
                    if (current.smsCode.isBlank()) throw ApiException(400, AppCopy.text("copy.account.security.changePassword.smsCodePlaceholder"))
                    if (boundMobile.isBlank()) boundMobile = accountRepository.loadProfile(memberId).mobile
                    repository.changePasswordByCode(boundMobile, current.smsCode, current.newPassword)
                }
                // On success the flag succeeded is set, and any existing message is left as it is.
                _state.value = _state.value.copy(isSubmitting = false, succeeded = true)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                _state.value = _state.value.copy(isSubmitting = false, message = error.toSecurityMessage())
            }
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            (60 downTo 0).forEach { remaining ->
                _state.value = _state.value.copy(countdown = remaining)
                if (remaining > 0) delay(1_000)
            }
        }
    }
}
