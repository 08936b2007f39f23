package com.synotec.luociyuan.mall.core.consent

data class PendingConsent(
    val owner: ConsentOwner,
    val body: String,
    val requestId: String,
    val nextAttemptAt: Long = 0L,
    val lastStatus: Int? = null
) {
    fun canRetry(asOwner: ConsentOwner, now: Long): Boolean {
        // Only the owning account may retry, and not before nextAttemptAt; a null lastStatus (no
        // reply recorded) stays retryable.
        if (owner != asOwner || now < nextAttemptAt) return false
        // These server statuses rule out another attempt with the same request
        return lastStatus !in setOf(
            4700,
            4701,
            4703
        )
    }
}
