/*
 * Signals a failed account id or draft check, carrying AppCopy message text.
 */
package com.synotec.luociyuan.mall.data.account

internal class AccountValidationException(
    override val message: String,
) : IllegalArgumentException(message)
