package com.synotec.luociyuan.mall.core.engagement

/**
 * Event gateway that forwards sanitized events to the installed sink, if any.
 */
object AppAnalytics {
    /**
     * Volatile so a sink set on one thread is seen by tracking threads.
     */
    @Volatile
    internal var sink: ((String, Map<String, Any>) -> Unit)? = null

    fun track(event: String, values: Map<String, Any> = emptyMap()) {
        // Unknown events are dropped, and with no sink installed tracking does nothing.
        AnalyticsPolicy.sanitize(event, values)?.let { sink?.invoke(event, it) }
    }
}
