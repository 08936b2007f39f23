/*
 * Filters analytics attributes against a fixed per-event allow-list: an unknown event yields null,
 * and a known event keeps only listed keys whose values are numbers or strings of at most 128
 * characters.
 */
package com.synotec.luociyuan.mall.core.engagement

/**
 * Allow-list of analytics attributes per event.
 *
 * Anything outside this built-in set is dropped.
 */
object AnalyticsPolicy {
    private val attributes: Map<String, Set<String>> = mapOf(
        "app_start" to emptySet(),
        "page_view" to setOf("screen"),
        "search" to setOf("screen", "keyword_length"),
        "product_view" to setOf("product_type", "product_id"),
        "login_success" to setOf("method"),
        "order_submit" to setOf("business_type"),
        "payment_start" to setOf("business_type", "pay_method"),
        "payment_client_result" to setOf("business_type", "result"),
        "exchange_publish" to emptySet(),
        "exchange_apply" to emptySet(),
        "package_submit" to emptySet(),
        "push_click" to setOf("message_id", "business_type"),
    )

    fun sanitize(event: String, values: Map<String, Any>): Map<String, Any>? {
        // Null, not an empty map, signals that the event itself is not allowed.
        val allowed = attributes[event] ?: return null
        // Example: page_view with screen and user_id keeps only screen, and a 200-character screen
        // string is dropped as well.
        return values.filterKeys(allowed::contains)
            .filterValues { value ->
                when (value) {
                    is Number -> true
                    is String -> value.length <= 128
                    else -> false
                }
            }
    }
}
