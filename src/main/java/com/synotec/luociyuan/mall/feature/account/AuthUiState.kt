package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.consent.ConsentDocument
import com.synotec.luociyuan.mall.core.platform.account.AuthMethod
import com.synotec.luociyuan.mall.core.platform.account.AuthSession
import com.synotec.luociyuan.mall.core.platform.account.BackendCapabilityBlocked

/** 认证页面的 UI 状态。 */
data class AuthUiState(
    val consentLoading: Boolean = false,
    val consentDocuments: List<ConsentDocument> = emptyList(),
    val method: AuthMethod = AuthMethod.Password,
    val password: String = "",
    val passwordVisible: Boolean = false,
    val pendingPasswordSession: AuthSession? = null,
    val newPassword: String = "",
    val confirmPassword: String = "",
    val newPasswordVisible: Boolean = false,
    val confirmPasswordVisible: Boolean = false,
    val isSettingPassword: Boolean = false,
    val setupNickname: String = "",
    val setupAvatarUrl: String = "",
    val isUploadingSetupAvatar: Boolean = false,
    val mobile: String = "",
    val verificationCode: String = "",
    val verificationCountdown: Int = 0,
    val isSendingVerificationCode: Boolean = false,
    val purchaseAgreementAccepted: Boolean = false,
    val showAgreementDialog: Boolean = false,
    val isSubmitting: Boolean = false,
    val blockedCapabilities: List<BackendCapabilityBlocked> = emptyList(),
    val blockedCapability: BackendCapabilityBlocked? = null,
    val authenticatedSession: AuthSession? = null,
    val errorMessage: String? = null,
)
