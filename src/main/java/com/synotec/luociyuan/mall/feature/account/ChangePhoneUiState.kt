/*
 * Holds the form state for changing a phone number: a step starting at 1, old-number verification
 * inputs, the new number, and progress flags.
 */
package com.synotec.luociyuan.mall.feature.account

data class ChangePhoneUiState(
    val step: Int = 1,
    val verifyMethod: Int = 0,
    val oldSmsCode: String = "",
    val password: String = "",
    val passwordVisible: Boolean = false,
    val verifyToken: String = "",
    val newPhone: String = "",
    val newSmsCode: String = "",
    val countdown: Int = 0,
    val isSendingCode: Boolean = false,
    val isSubmitting: Boolean = false,
    val succeeded: Boolean = false,
    val errorMessage: String? = null,
)
