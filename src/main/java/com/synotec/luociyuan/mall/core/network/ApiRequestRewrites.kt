/*
 * Request helpers used by the client interceptors: one stamps context headers, and the other moves
 * a request to another scheme, host and port while keeping its path and query.
 */
package com.synotec.luociyuan.mall.core.network

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

internal fun Request.withApiContextHeaders(context: ApiRequestContext): Request {
    return newBuilder()
        .header("Accept", "application/json")
        .header("groupId", context.groupId)
        .header("currentAppid", context.currentAppId)
        .apply {
            // Both headers are removed first, so a blank or whitespace-only session value sends
            // neither header rather than an older one.
            removeHeader("tenantId")
            removeHeader("Authorization")
            context.tenantId.trim().takeIf(String::isNotEmpty)?.let { tenantId ->
                header("tenantId", tenantId)
            }
            context.token.trim().takeIf(String::isNotEmpty)?.let { token ->
                header("Authorization", "Bearer $token")
            }
        }
        .build()
}

internal fun Request.rewriteHost(baseUrl: String): Request {
    // Any failure, such as a baseUrl that toHttpUrl cannot parse, keeps the original request
    // unchanged.
    return runCatching {
        val targetBase = baseUrl.toHttpUrl()
        val currentUrl = url
        if (
            currentUrl.scheme == targetBase.scheme &&
            currentUrl.host == targetBase.host &&
            currentUrl.port == targetBase.port
        ) {
            return@rewriteHost this
        }
        val rewrittenUrl = currentUrl.newBuilder()
            .scheme(targetBase.scheme)
            .host(targetBase.host)
            .port(targetBase.port)
            .build()
        this.newBuilder().url(rewrittenUrl).build()
    }.getOrDefault(this)
}
