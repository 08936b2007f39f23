/*
 * Checks mobile number format and turns failures into message text.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.network.ApiException

/**
 * One leading plus is dropped, then 6 to 15 digits must remain, so "+1234567" passes and "12-345"
 * fails.
 */
fun isValidMobileNumber(mobile: String): Boolean {
    val normalized = mobile.removePrefix("+")
    return normalized.length in 6..15 && normalized.all { it.isDigit() }
}

/**
 * An ApiException's own message is preferred, and toAccountMessage covers other throwables or a
 * null message.
 */
internal fun Throwable.toSecurityMessage(): String = (this as? ApiException)?.message ?: toAccountMessage()
