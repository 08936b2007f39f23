/*
 * Login request where storeId, source and channel have defaults.
 */
package com.synotec.luociyuan.mall.core.network.account

data class PasswordLoginRequest(
    val groupId: Long,
    val tenantId: Long,
    val mobile: String,
    val password: String,
    val storeId: Long = 0,
    val source: String = "app",
    val channel: String = "android",
) {
    /**
     * Prints only a masked password and omits every other field.
     */
    override fun toString(): String = "PasswordLoginRequest(password=[REDACTED])"
}
