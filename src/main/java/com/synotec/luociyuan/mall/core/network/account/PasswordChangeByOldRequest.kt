/*
 * Holds the old and new password for a change.
 */
package com.synotec.luociyuan.mall.core.network.account

data class PasswordChangeByOldRequest(
    val oldPassword: String,
    val newPassword: String,
) {
    /**
     * toString masks both passwords.
     */
    override fun toString(): String = "PasswordChangeByOldRequest(oldPassword=[REDACTED], newPassword=[REDACTED])"
}
