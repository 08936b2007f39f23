/*
 * Stateless checks that gate engagement features. Callers pass in the current values. Consent is
 * nullable, and only true passes, so an unanswered null is treated the same as a refusal.
 */
package com.synotec.luociyuan.mall.core.engagement

object EngagementPolicy {
    /**
     * Rejects stale binding replies: session, cid and operation must still match the values
     * captured when the request was sent, so a null pendingOperation rejects every reply.
     */
    fun acceptsBindingResponse(
        expectedSession: String,
        currentSession: String,
        expectedCid: String,
        currentCid: String,
        consent: Boolean?,
        operation: String,
        pendingOperation: String?,
    ): Boolean =
        consent == true && expectedSession == currentSession && expectedCid == currentCid && operation == pendingOperation

    fun canCollect(consent: Boolean?, sdkReady: Boolean): Boolean = consent == true && sdkReady

    fun shouldPromptNotificationGuide(consent: Boolean?, notificationAllowed: Boolean, guideDone: Boolean): Boolean =
        consent == true && !notificationAllowed && !guideDone

    /**
     * The lease must expire strictly after now, so a lease equal to now is refused, and a null
     * boundOwner or boundCid never matches the non-null current values.
     */
    fun canOpen(
        payload: PushPayload,
        consent: Boolean?,
        authenticated: Boolean,
        currentOwner: String,
        boundOwner: String?,
        currentCid: String,
        boundCid: String?,
        binding: DeviceBinding?,
        now: Long,
    ): Boolean = consent == true && authenticated && currentOwner == boundOwner && currentCid.isNotBlank() &&
        currentCid == boundCid && binding != null && binding.leaseExpiresAt > now &&
        payload.belongsTo(binding.bindingId, binding.bindingVersion)

    fun shouldPromptConsentOnExchangeEntry(answered: Boolean): Boolean = !answered
}
