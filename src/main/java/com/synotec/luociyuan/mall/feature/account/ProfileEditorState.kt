/*
 * Holds one immutable snapshot of the profile editor screen: flags for loading, saving and avatar
 * upload in progress, the loaded profile, the editable draft, and error, saved and sign-in flags.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberProfile
import com.synotec.luociyuan.mall.core.model.account.MemberSex
import com.synotec.luociyuan.mall.core.model.account.ProfileDraft

data class ProfileEditorState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingAvatar: Boolean = false,
    val profile: MemberProfile? = null,
    val draft: ProfileDraft = ProfileDraft(
        "",
        "",
        "",
        MemberSex.Unspecified,
    ),
    val error: String? = null,
    val saved: Boolean = false,
    val authenticationRequired: Boolean = false,
)
