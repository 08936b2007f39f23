/*
 * Reads a route choice from a JSON reply. Only "prod" or "test" passes: prod keeps the given base
 * URL, and test needs an http(s) base ending in "/". Any other input gives null.
 */
package com.synotec.luociyuan.mall.core.route

import org.json.JSONObject

object ClientRouteDecisions {
    fun parse(data: JSONObject, prodBase: String): ClientRouteDecision? {
        val route = data.optString("route").trim().lowercase()
        if (route !in setOf("prod", "test")) return null
        val note = data.optString("grayNote").trim().ifEmpty { null }
        if (route == "prod") return ClientRouteDecision(route, prodBase, note)
        val baseUrl = data.optString("baseUrl").trim()
        if ((!baseUrl.startsWith("https://") && !baseUrl.startsWith("http://")) || !baseUrl.endsWith("/")) return null
        return ClientRouteDecision(route, baseUrl, note)
    }

    fun fallback(prodBase: String): ClientRouteDecision = ClientRouteDecision("prod", prodBase)

    /**
     * Keeps only a leading digit-dot-digit-dot-digit run, so " 2.3.10-beta" gives "2.3.10", and
     * "v2" gives "0.0.0" because the match is anchored at the start.
     */
    fun sanitizeVersion(raw: String): String = Regex("""^\d+\.\d+\.\d+""").find(raw.trim())?.value ?: "0.0.0"

    fun shouldClearAuthentication(storedRoute: String?, currentRoute: String): Boolean =
        storedRoute != null && storedRoute != currentRoute
}
