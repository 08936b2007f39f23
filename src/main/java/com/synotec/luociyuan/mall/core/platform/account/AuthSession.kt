/*
 * Holds the signed-in user's token and member; a null hasPassword counts as unset.
 */
package com.synotec.luociyuan.mall.core.platform.account

data class AuthSession(
    val token: String,
    val memberId: Long,
    val tenantId: String = "",
    val expiresAtEpochSeconds: Long? = null,
    val hasPassword: Boolean? = null,
)
