/*
 * Explains why one sign-in method is unavailable and what backend it needs.
 */
package com.synotec.luociyuan.mall.core.platform.account

data class BackendCapabilityBlocked(
    val method: AuthMethod,
    val title: String,
    val reason: String,
    val requiredBackendContract: String,
)
