/*
 * Drives the account-cancellation screen by exposing one immutable AccountCancelUiState through a
 * StateFlow, and each action replaces it with a copy. Construction loads the member's bound mobile
 * number and runs the cancellation precheck. apply is accepted only after a passing precheck, a
 * ticked agreement and a non-blank SMS code. sendCode requests that code and then blocks repeat
 * sends with a 60-second countdown. Each network call runs in viewModelScope, rethrows coroutine
 * cancellation and turns any other failure into errorMessage.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.data.account.SecurityRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountCancelViewModel(
    private val repository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val memberId: Long,
) : ViewModel() {
    private val _state = MutableStateFlow(AccountCancelUiState())
    val state: StateFlow<AccountCancelUiState> = _state.asStateFlow()
    /**
     * Holds the running ticker so that a new countdown can cancel the previous one.
     */
    private var countdownJob: Job? = null
    /**
     * Stays empty until the profile load succeeds, and sendCode loads the profile itself if it is
     * still empty.
     */
    private var boundMobile: String = ""

    init {
        viewModelScope.launch {
            // A failure here is dropped silently and only shows up if sendCode's own profile load
            // also fails.
            runCatching { accountRepository.loadProfile(memberId) }
                .onSuccess { boundMobile = it.mobile }
        }
        refreshPrecheck()
    }

    fun refreshPrecheck() {
        _state.value = _state.value.copy(loading = true, errorMessage = null)
        viewModelScope.launch {
            try {
                val precheck = repository.cancelPrecheck()
                _state.value = _state.value.copy(loading = false, precheck = precheck)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(loading = false, errorMessage = e.toSecurityMessage())
            }
        }
    }

    fun toggleAgreement() {
        _state.value = _state.value.copy(agreementAccepted = !_state.value.agreementAccepted, errorMessage = null)
    }

    fun setSmsCode(value: String) {
        _state.value = _state.value.copy(smsCode = value, errorMessage = null)
    }

    fun sendCode() {
        val current = _state.value
        // Both flags block duplicate sends: the first while a request is in flight, the second
        // until the countdown reaches 0.
        if (current.isSendingCode || current.countdown > 0) return
        _state.value = current.copy(isSendingCode = true, errorMessage = null)
        viewModelScope.launch {
            try {
                if (boundMobile.isEmpty()) boundMobile = accountRepository.loadProfile(memberId).mobile
                repository.sendSmsCode(boundMobile, "account_cancel")
                // The countdown starts only after the send succeeds, so a failed send can be
                // retried at once.
                startCountdown()
                _state.value = _state.value.copy(isSendingCode = false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(isSendingCode = false, errorMessage = e.toSecurityMessage())
            }
        }
    }

    fun apply() {
        val current = _state.value
        // The check precheck?.pass != true rejects both a missing precheck and a failed one, and
        // sets no message.
        if (current.isSubmitting || current.precheck?.pass != true) return
        if (!current.agreementAccepted) {
            _state.value = current.copy(errorMessage = AppCopy.text("copy.account.security.cancel.agreementMissing"))
            return
        }
        if (current.smsCode.isBlank()) {
            _state.value = current.copy(errorMessage = AppCopy.text("copy.account.security.cancel.codePlaceholder"))
            return
        }
        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                // Sends the code from the snapshot taken before launching, trimmed, so edits made
                // during the request are not used.
                val status = repository.cancelApply(current.smsCode.trim(), "pending-b11", "pending-b11")
                // cancelPending is true only when the status is "pending", and a null effectiveAt
                // becomes an empty string.
                _state.value = _state.value.copy(
                    isSubmitting = false,
                    cancelPending = status.cancelStatus == "pending",
                    effectiveAt = status.effectiveAt.orEmpty(),
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(isSubmitting = false, errorMessage = e.toSecurityMessage())
            }
        }
    }

    fun revoke() {
        val current = _state.value
        // Unlike apply, revoke needs no precheck, agreement or code, only that no submission is
        // running.
        if (current.isSubmitting) return
        _state.value = current.copy(isSubmitting = true, errorMessage = null)
        viewModelScope.launch {
            try {
                repository.cancelRevoke()
                _state.value = _state.value.copy(isSubmitting = false, cancelPending = false, revoked = true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(isSubmitting = false, errorMessage = e.toSecurityMessage())
            }
        }
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Emits 61 values from 60 down to 0 and pauses one second after each value except 0.
            // The countdown lasts about 60 seconds and ends at 0, which lets sendCode run again.
            for (i in 60 downTo 0) {
                _state.value = _state.value.copy(countdown = i)
                if (i > 0) delay(1_000)
            }
        }
    }
}
