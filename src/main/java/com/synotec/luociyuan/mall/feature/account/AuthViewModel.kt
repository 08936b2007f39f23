/*
 * Drives a phone-based sign-in screen by keeping one AuthUiState in a MutableStateFlow; every
 * input method replaces it with a modified copy, and the UI observes the read-only view. Actions
 * that go out to the network (sending a code, authenticating, uploading an avatar, setting the
 * first password) are checked first by requireAgreements and by format checks. Each then runs in
 * viewModelScope and writes its result back into the state. An SMS login whose session still needs
 * an initial password opens a setup stage, held in pendingPasswordSession. Setup coroutines
 * compare that field against the session they captured, so results that arrive after the stage was
 * left are dropped.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.consent.ConsentController
import com.synotec.luociyuan.mall.core.consent.ConsentDocument
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.core.platform.account.AuthMethod
import com.synotec.luociyuan.mall.core.platform.account.AuthOutcome
import com.synotec.luociyuan.mall.core.platform.account.AuthPlatform
import com.synotec.luociyuan.mall.core.platform.account.AuthRequest
import com.synotec.luociyuan.mall.core.platform.account.isValidLoginPassword
import com.synotec.luociyuan.mall.core.platform.account.requiresInitialPassword

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The consent controller is optional; without one, no documents are loaded here, so the agreement
 * gate depends on documents supplied some other way, such as seedConsentDocumentsForTest.
 */
class AuthViewModel(
    private val platform: AuthPlatform,
    private val consent: ConsentController? = null
) : ViewModel() {
    /**
     * consentLoading starts true only when a controller exists, because the init block clears it
     * once loadDocuments returns.
     */
    private val _state = MutableStateFlow(
        AuthUiState(consentLoading = consent != null, blockedCapabilities = platform.blockedCapabilities)
    )
    val state: StateFlow<AuthUiState> = _state.asStateFlow()
    /**
     * Makes recordSuccessfulLogin report to the consent controller at most once for each ViewModel
     * instance.
     */
    private var recordedLogin = false
    /**
     * Kept so that a new countdown can cancel a running one instead of two loops decrementing the
     * same field.
     */
    private var verificationCountdownJob: Job? = null
    /**
     * Holds the latest avatar-upload or password-setup coroutine so that cancelPasswordSetup can
     * stop it.
     */
    private var passwordSetupJob: Job? = null

    init {
        // loadDocuments runs on viewModelScope, so it is cancelled if the ViewModel is cleared
        // before it finishes.
        consent?.let { controller ->
            viewModelScope.launch {
                val documents = controller.loadDocuments()
                _state.value = _state.value.copy(
                    consentLoading = false,
                    consentDocuments = documents
                )
            }
        }
    }

    internal fun seedConsentDocumentsForTest(documents: List<ConsentDocument>) {
        _state.value = _state.value.copy(
            consentDocuments = documents
        )
    }

    /**
     * Switching method is refused mid-request and during password setup. An accepted switch clears
     * the typed password, its visibility and any blocked or error state.
     */
    fun setMethod(value: AuthMethod) {
        val current = _state.value
        if (
            !current.isSubmitting &&
            !current.isSendingVerificationCode &&
            current.pendingPasswordSession == null
        ) {
            _state.value = current.copy(
                method = value,
                password = "",
                passwordVisible = false,
                blockedCapability = null,
                errorMessage = null
            )
        }
    }

    fun setPassword(value: String) {
        if (!_state.value.isSubmitting && !_state.value.isSendingVerificationCode) {
            _state.value = _state.value.copy(password = value, errorMessage = null)
        }
    }

    fun togglePasswordVisibility() {
        _state.value = _state.value.copy(passwordVisible = !_state.value.passwordVisible)
    }

    fun setNewPassword(value: String) {
        if (_state.value.isSettingPassword) return
        _state.value = _state.value.copy(newPassword = value, errorMessage = null)
    }

    fun setConfirmPassword(value: String) {
        if (_state.value.isSettingPassword) return
        _state.value = _state.value.copy(confirmPassword = value, errorMessage = null)
    }

    fun toggleNewPasswordVisibility() {
        _state.value = _state.value.copy(newPasswordVisible = !_state.value.newPasswordVisible)
    }

    fun toggleConfirmPasswordVisibility() {
        _state.value = _state.value.copy(confirmPasswordVisible = !_state.value.confirmPasswordVisible)
    }

    fun setSetupNickname(value: String) {
        if (_state.value.isSettingPassword) return
        _state.value = _state.value.copy(setupNickname = value, errorMessage = null)
    }

    /**
     * Accepted only during password setup, and only when no upload or save is already running; the
     * returned URL is stored for completePasswordSetup to send.
     */
    fun uploadSetupAvatar(bytes: ByteArray, mimeType: String, fileName: String = "avatar.jpg") {
        val current = _state.value
        val session = current.pendingPasswordSession ?: return
        if (current.isUploadingSetupAvatar || current.isSettingPassword) return
        _state.value = current.copy(isUploadingSetupAvatar = true, errorMessage = null)
        passwordSetupJob = viewModelScope.launch {
            try {
                val avatarUrl = platform.uploadAvatar(
                    session = session,
                    bytes = bytes,
                    mimeType = mimeType,
                    fileName = fileName
                )
                // If setup was cancelled or replaced while uploading, the result is discarded
                // instead of being written onto the new state.
                if (_state.value.pendingPasswordSession != session) return@launch
                _state.value = _state.value.copy(isUploadingSetupAvatar = false, setupAvatarUrl = avatarUrl)
            } catch (cause: CancellationException) {
                // Cancellation is rethrown so the coroutine ends normally instead of being
                // reported as an upload error.
                throw cause
            } catch (cause: Throwable) {
                if (_state.value.pendingPasswordSession != session) return@launch
                _state.value = _state.value.copy(isUploadingSetupAvatar = false, errorMessage = cause.toAccountMessage())
            }
        }
    }

    /**
     * Trims first, then needs 2 to 16 characters and at least one letter or digit. For example, "
     * ab  " becomes "ab" and passes, "!!" fails, and a 17-character name fails.
     */
    internal fun isValidSetupNickname(nickname: String): Boolean {
        val value = nickname.trim()
        return value.length in 2..16 && value.any { it.isLetterOrDigit() }
    }

    /**
     * Cancels any upload or save in flight and returns to SMS login, wiping every password, code,
     * nickname and avatar field.
     */
    fun cancelPasswordSetup() {
        passwordSetupJob?.cancel()
        _state.value = _state.value.copy(
            pendingPasswordSession = null,
            method = AuthMethod.SmsOtp,
            password = "",
            newPassword = "",
            confirmPassword = "",
            newPasswordVisible = false,
            confirmPasswordVisible = false,
            setupNickname = "",
            setupAvatarUrl = "",
            isUploadingSetupAvatar = false,
            verificationCode = "",
            isSettingPassword = false,
            errorMessage = null
        )
    }

    fun completePasswordSetup() {
        val current = _state.value
        val session = current.pendingPasswordSession ?: return
        if (current.isSettingPassword) return
        // The nickname is checked before the upload guard, so an invalid nickname is reported even
        // while an avatar is still uploading; a valid one with an upload running just returns
        // silently.
        if (!isValidSetupNickname(current.setupNickname)) {
            _state.value = current.copy(
                errorMessage = AppCopy.text("copy.account.login.password.nicknameInvalid")
            )
            return
        }
        if (current.isUploadingSetupAvatar) return
        val validationMessage = when {
            !isValidLoginPassword(current.newPassword) -> AppCopy.text("copy.account.login.password.invalid")
            current.newPassword != current.confirmPassword -> AppCopy.text("copy.account.login.password.mismatch")
            else -> null
        }
        if (validationMessage != null) {
            _state.value = current.copy(errorMessage = validationMessage)
            return
        }
        // isSettingPassword freezes the password and nickname setters and blocks uploads until the
        // request settles.
        _state.value = current.copy(isSettingPassword = true, errorMessage = null)
        passwordSetupJob = viewModelScope.launch {
            try {
                // Values come from the snapshot taken when the button was pressed, not from later
                // edits.
                val newPassword = current.newPassword
                val confirmPassword = current.confirmPassword
                val setupNickname = current.setupNickname.trim()
                // A blank avatar URL is sent as null, meaning no avatar was uploaded.
                val setupAvatarUrl = current.setupAvatarUrl.takeIf { it.isNotBlank() }
                val saved = platform.setInitialPassword(
                    session = session,
                    password = newPassword,
                    confirmPassword = confirmPassword,
                    nickname = setupNickname,
                    avatarUrl = setupAvatarUrl
                )
                if (_state.value.pendingPasswordSession != session) return@launch
                // The reply is accepted only if it names the same member and tenant, reports
                // hasPassword true and carries a non-blank token. Otherwise error() throws an
                // IllegalStateException that the generic catch below turns into the shown message.
                val presentedSaved = if (
                    saved.memberId == session.memberId &&
                    saved.tenantId == session.tenantId &&
                    saved.hasPassword == true &&
                    saved.token.isNotBlank()
                ) {
                    saved
                } else {
                    error(AppCopy.text("copy.account.login.password.invalidResponse"))
                }
                _state.value = _state.value.copy(
                    pendingPasswordSession = null,
                    password = "",
                    newPassword = "",
                    confirmPassword = "",
                    setupNickname = "",
                    setupAvatarUrl = "",
                    verificationCode = "",
                    authenticatedSession = presentedSaved,
                    isSettingPassword = false
                )
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                if (_state.value.pendingPasswordSession != session) return@launch
                // Status 403 shows the expired text and 409 the already-set text. Both leave setup
                // through cancelPasswordSetup; any other failure keeps the user in setup with
                // isSettingPassword cleared.
                if (cause is ApiException && cause.status in setOf(403, 409)) {
                    // passwordSetupJob is this coroutine here, because uploads are refused while
                    // isSettingPassword is true. Nothing after this call suspends, so the error
                    // message below is still written.
                    cancelPasswordSetup()
                    _state.value = _state.value.copy(
                        errorMessage = AppCopy.text(
                            if (cause.status == 403) {
                                "copy.account.login.password.expired"
                            } else {
                                "copy.account.login.password.alreadySet"
                            }
                        )
                    )
                    return@launch
                }
                _state.value = _state.value.copy(isSettingPassword = false, errorMessage = cause.toAccountMessage())
            }
        }
    }

    fun setMobile(value: String) {
        if (
            !_state.value.isSubmitting &&
            !_state.value.isSendingVerificationCode &&
            _state.value.pendingPasswordSession == null
        ) {
            // Keeps only digits, capped at 11; for example "138-1234-5678 9" becomes
            // "13812345678".
            _state.value = _state.value.copy(mobile = value.filter(Char::isDigit).take(11), errorMessage = null)
        }
    }

    fun setVerificationCode(value: String) {
        if (
            !_state.value.isSubmitting &&
            !_state.value.isSendingVerificationCode &&
            _state.value.pendingPasswordSession == null
        ) {
            // Keeps only digits, capped at 6, matching the six-digit check in authenticate.
            _state.value = _state.value.copy(verificationCode = value.filter(Char::isDigit).take(6), errorMessage = null)
        }
    }

    fun sendVerificationCode() {
        val current = _state.value
        // Ignored during a running countdown, a send, a login or password setup, so repeated taps
        // cannot send duplicate codes.
        if (current.verificationCountdown > 0 || current.isSendingVerificationCode || current.isSubmitting || current.pendingPasswordSession != null) return
        if (!requireAgreements()) return
        // Any 11 digits starting with 1 pass here; authenticate is stricter and also requires the
        // second digit to be 3 to 9.
        if (!current.mobile.matches(Regex("""^1\d{10}$"""))) {
            _state.value = current.copy(errorMessage = AppCopy.text("copy.account.login.feedback.007"))
            return
        }
        // isSendingVerificationCode stays true until the send either fails or the countdown
        // starts.
        _state.value = current.copy(isSendingVerificationCode = true, errorMessage = null)
        viewModelScope.launch {
            try {
                platform.sendVerificationCode(current.mobile)
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.value = _state.value.copy(
                    isSendingVerificationCode = false,
                    errorMessage = cause.toAccountMessage()
                )
                return@launch
            }
            try {
                // Cancels any earlier countdown before resetting to 60 so only one loop ticks.
                verificationCountdownJob?.cancel()
                _state.value = _state.value.copy(verificationCountdown = 60, isSendingVerificationCode = false)
                // Counts down once per second and settles at zero.
                verificationCountdownJob = launch {
                    delay(1_000)
                    while (true) {
                        val countdown = _state.value.verificationCountdown
                        // Tracing from 60: each second subtracts one, and when the value read is 1
                        // it is set to 0 and the loop ends, so sending is re-enabled after about
                        // 60 seconds.
                        if (countdown <= 1) {
                            _state.value = _state.value.copy(verificationCountdown = 0)
                            return@launch
                        }
                        _state.value = _state.value.copy(verificationCountdown = countdown - 1)
                        delay(1_000)
                    }
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.value = _state.value.copy(
                    isSendingVerificationCode = false,
                    errorMessage = cause.toAccountMessage()
                )
            }
        }
    }

    fun setPurchaseAgreementAccepted(value: Boolean) {
        // The checkbox only changes once consent loading has finished with at least four
        // documents, and never during a login.
        if (!_state.value.consentLoading && _state.value.consentDocuments.size >= 4 && !_state.value.isSubmitting) {
            _state.value = _state.value.copy(purchaseAgreementAccepted = value, errorMessage = null)
        }
    }

    fun dismissAgreementDialog() {
        _state.value = _state.value.copy(showAgreementDialog = false)
    }

    /** Records the login with the consent controller once, after a session has been authenticated. */
    fun recordSuccessfulLogin() {
        // Only reports after a session exists; the flag is set before the call so a repeat
        // invocation does nothing.
        if (!recordedLogin && _state.value.authenticatedSession != null) {
            recordedLogin = true
            consent?.recordLogin(_state.value.consentDocuments)
        }
    }

    /**
     * Returns true only when the documents are loaded, there are at least four, and the agreement
     * is accepted. Otherwise it sets a loading or not-ready message, or opens the agreement
     * dialog, and returns false.
     */
    private fun requireAgreements(): Boolean {
        val current = _state.value
        return when {
            current.consentLoading -> {
                _state.value = current.copy(errorMessage = AppCopy.text("copy.account.login.consent.loading"))
                false
            }
            current.consentDocuments.size < 4 -> {
                _state.value = current.copy(errorMessage = AppCopy.text("copy.account.login.consent.unready"))
                false
            }
            current.purchaseAgreementAccepted -> true
            else -> {
                _state.value = current.copy(showAgreementDialog = true, errorMessage = null)
                false
            }
        }
    }

    fun authenticate() {
        val current = _state.value
        // Ignored while busy, during password setup, or once a session already exists, so a login
        // cannot be submitted twice.
        if (current.isSubmitting || current.isSendingVerificationCode || current.pendingPasswordSession != null || current.authenticatedSession != null) return
        if (!requireAgreements()) return
        // WeChat login skips the mobile check. For the others, "13812345678" passes while
        // "12812345678" fails on its second digit.
        if (current.method != AuthMethod.WeChatApp && !current.mobile.matches(Regex("""^1[3-9]\d{9}$"""))) {
            _state.value = current.copy(errorMessage = AppCopy.text("copy.account.login.feedback.007"))
            return
        }
        if (current.method == AuthMethod.SmsOtp && !current.verificationCode.matches(Regex("""^\d{6}$"""))) {
            _state.value = current.copy(errorMessage = AppCopy.text("copy.account.login.feedback.006"))
            return
        }
        if (current.method == AuthMethod.Password && !isValidLoginPassword(current.password)) {
            _state.value = current.copy(errorMessage = AppCopy.text("copy.account.login.password.invalid"))
            return
        }
        val request = when (current.method) {
            AuthMethod.Password -> AuthRequest.Password(current.mobile, current.password)
            AuthMethod.SmsOtp -> AuthRequest.SmsOtp(current.mobile, current.verificationCode)
            AuthMethod.WeChatApp -> AuthRequest.WeChatApp()
        }
        // When requireAgreements returned true it wrote nothing, so this copy still matches the
        // snapshot in current.
        _state.value = _state.value.copy(isSubmitting = true, blockedCapability = null, errorMessage = null)
        viewModelScope.launch {
            try {
                when (val outcome = platform.authenticate(request)) {
                    is AuthOutcome.Authenticated -> {
                        // A password login whose session still needs an initial password is
                        // treated as a bad reply and falls into the generic catch.
                        if (current.method == AuthMethod.Password && requiresInitialPassword(outcome.session)) {
                            error(AppCopy.text("copy.account.login.password.invalidResponse"))
                        }
                        // An SMS login that needs an initial password opens the setup stage
                        // instead of finishing. Codes and passwords are cleared, and
                        // authenticatedSession stays null.
                        if (current.method == AuthMethod.SmsOtp && requiresInitialPassword(outcome.session)) {
                            _state.value = _state.value.copy(
                                pendingPasswordSession = outcome.session,
                                password = "",
                                newPassword = "",
                                confirmPassword = "",
                                verificationCode = "",
                                isSubmitting = false
                            )
                            return@launch
                        }
                        _state.value = _state.value.copy(
                            isSubmitting = false,
                            password = "",
                            verificationCode = "",
                            authenticatedSession = outcome.session
                        )
                    }
                    is AuthOutcome.Blocked -> _state.value = _state.value.copy(
                        isSubmitting = false,
                        blockedCapability = outcome.capability
                    )
                    // A cancelled platform flow only releases the submitting flag, leaving any
                    // earlier error message in place.
                    AuthOutcome.Cancelled -> _state.value = _state.value.copy(isSubmitting = false)
                }
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.value = _state.value.copy(
                    isSubmitting = false,
                    errorMessage = cause.toAccountMessage()
                )
            }
        }
    }
}
