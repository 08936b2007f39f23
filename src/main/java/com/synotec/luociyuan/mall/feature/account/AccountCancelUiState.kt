package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.network.account.CancelPrecheckDto

/**
 * Account-cancel form state. precheck stays null until the first precheck succeeds; cancelPending
 * switches the screen to the pending view, and revoked marks a withdrawn application.
 */
data class AccountCancelUiState(
    val loading: Boolean = false,
    val precheck: CancelPrecheckDto? = null,
    val agreementAccepted: Boolean = false,
    val smsCode: String = "",
    val countdown: Int = 0,
    val isSendingCode: Boolean = false,
    val isSubmitting: Boolean = false,
    val cancelPending: Boolean = false,
    val effectiveAt: String = "",
    val revoked: Boolean = false,
    val errorMessage: String? = null,
)
