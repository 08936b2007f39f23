/*
 * Loads a member's profile from the repository, lets the caller edit a separate draft, then saves
 * that draft or uploads a new avatar. Every result goes into one MutableStateFlow of
 * ProfileEditorState, exposed read-only as state, and each change replaces the whole snapshot
 * through copy. Repository calls run in viewModelScope. Failures set error and
 * authenticationRequired instead of throwing, while cancellation is rethrown.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.synotec.luociyuan.mall.core.model.account.MemberProfile
import com.synotec.luociyuan.mall.core.model.account.MemberSex
import com.synotec.luociyuan.mall.core.model.account.ProfileDraft
import com.synotec.luociyuan.mall.data.account.AccountRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val repository: AccountRepository,
    private val memberId: Long,
    initialProfile: MemberProfile? = null,
) : ViewModel() {

    /**
     * Starts in the loading state only when no profile was passed in; the draft then falls back to
     * the empty draft of a default ProfileEditorState.
     */
    private val _state = MutableStateFlow(
        ProfileEditorState(
            isLoading = initialProfile == null,
            profile = initialProfile,
            draft = initialProfile?.toDraft() ?: ProfileEditorState().draft,
        ),
    )
    val state: StateFlow<ProfileEditorState> = _state.asStateFlow()

    init {
        if (initialProfile == null) {
            refresh()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears any earlier error and saved flag before the request; on success the draft is
            // replaced by the loaded profile, so unsaved edits are discarded.
            _state.value = _state.value.copy(isLoading = true, error = null, saved = false)
            try {
                val profile = repository.loadProfile(memberId)
                _state.value = _state.value.copy(
                    isLoading = false,
                    profile = profile,
                    draft = profile.toDraft(),
                    authenticationRequired = false,
                )
            } catch (cause: CancellationException) {
                // Rethrown so that coroutine cancellation, such as when viewModelScope is
                // cancelled, is not reported as an error by the catch below.
                throw cause
            } catch (cause: Throwable) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = cause.toAccountMessage(),
                    authenticationRequired = cause.isAuthenticationRequired(),
                )
            }
        }
    }

    fun setNickname(value: String) = updateDraft { it.copy(nickname = value) }

    fun setAvatarUrl(value: String) = updateDraft { it.copy(avatarUrl = value) }

    fun setSex(value: MemberSex) = updateDraft { it.copy(sex = value) }

    fun save() {
        // The draft is captured before launching, so edits made while the request runs are neither
        // sent nor copied into the updated profile.
        val draft = _state.value.draft
        if (_state.value.isSaving) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isSaving = true, error = null, saved = false)
            try {
                repository.updateProfile(memberId, draft)
                val current = _state.value.profile
                // Mirrors the saved values into profile with the text fields trimmed; if no
                // profile has been loaded yet, profile stays null.
                _state.value = _state.value.copy(
                    isSaving = false,
                    profile = current?.copy(
                        nickname = draft.nickname.trim(),
                        avatarUrl = draft.avatarUrl.trim(),
                        sex = draft.sex,
                    ),
                    saved = true,
                )
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.value = _state.value.copy(
                    isSaving = false,
                    error = cause.toAccountMessage(),
                    authenticationRequired = cause.isAuthenticationRequired(),
                )
            }
        }
    }

    fun uploadAvatar(bytes: ByteArray, mimeType: String, fileName: String = "avatar.jpg") {
        if (_state.value.isUploadingAvatar) return
        viewModelScope.launch {
            _state.value = _state.value.copy(isUploadingAvatar = true, error = null)
            try {
                val url = repository.uploadAvatar(bytes, mimeType, fileName)
                // Only the draft's avatarUrl changes, and it is read from the current state so
                // that edits made during the upload are kept; the new URL is stored on the server
                // only by a later save.
                _state.value = _state.value.copy(
                    isUploadingAvatar = false,
                    draft = _state.value.draft.copy(avatarUrl = url),
                )
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                _state.value = _state.value.copy(
                    isUploadingAvatar = false,
                    error = cause.toAccountMessage(),
                    authenticationRequired = cause.isAuthenticationRequired(),
                )
            }
        }
    }

    fun consumeSaved() {
        // saved stays true after a successful save until this runs or another refresh or save
        // starts.
        _state.value = _state.value.copy(saved = false)
    }

    /**
     * Every edit clears error but leaves saved and authenticationRequired unchanged.
     */
    private fun updateDraft(transform: (ProfileDraft) -> ProfileDraft) {
        _state.value = _state.value.copy(
            draft = transform(_state.value.draft),
            error = null,
        )
    }
}
