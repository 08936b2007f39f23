/*
 * Data class for phone, SMS code and new password.
 */
package com.synotec.luociyuan.mall.core.network.account

data class PasswordChangeByCodeRequest(
    val phone: String,
    val smsCode: String,
    val newPassword: String,
) {
    /**
     * Only phone is printed; both secrets show as placeholders.
     */
    override fun toString(): String = "PasswordChangeByCodeRequest(phone=$phone, smsCode=[REDACTED], newPassword=[REDACTED])"
}
