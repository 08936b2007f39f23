/*
 * Models the three results of an authentication attempt: a session, cancellation, or a blocked
 * capability.
 */
package com.synotec.luociyuan.mall.core.platform.account

sealed interface AuthOutcome {
    data class Authenticated(val session: AuthSession) : AuthOutcome
    data object Cancelled : AuthOutcome
    data class Blocked(val capability: BackendCapabilityBlocked) : AuthOutcome
}
