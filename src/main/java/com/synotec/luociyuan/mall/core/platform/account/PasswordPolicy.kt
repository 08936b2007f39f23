/*
 * Provides pure checks for login passwords and for whether a session still needs its first
 * password set.
 */
package com.synotec.luociyuan.mall.core.platform.account

fun isValidLoginPassword(value: String): Boolean {
    if (value.length !in 8..32) return false
    // Printable ASCII only, no spaces.
    if (!value.all { it.code in 33..126 }) return false
    val hasLetter = value.any { it in 'A'..'Z' || it in 'a'..'z' }
    val hasDigit = value.any { it in '0'..'9' }
    return hasLetter && hasDigit
}

/**
 * Both a false and a null hasPassword require setup.
 */
fun requiresInitialPassword(session: AuthSession): Boolean = session.hasPassword != true
