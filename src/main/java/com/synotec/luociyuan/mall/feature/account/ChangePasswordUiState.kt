/*
 * Immutable state of a password-change form: inputs, visibility, code countdown, progress flags,
 * outcome and optional message.
 */
package com.synotec.luociyuan.mall.feature.account

/**
 * All properties are vals, so updates create new instances through the generated copy.
 */
data class ChangePasswordUiState(
    val channel: Int = 0,
    val oldPassword: String = "",
    val smsCode: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val newPasswordVisible: Boolean = false,
    val countdown: Int = 0,
    val isSendingCode: Boolean = false,
    val isSubmitting: Boolean = false,
    val succeeded: Boolean = false,
    val message: String? = null,
)
