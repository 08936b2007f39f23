/*
 * Turns an envelope into its payload or an ApiException. Status 403 calls the unauthorized
 * callback first, any status other than 200 throws with the server message or a fallback text, and
 * requireData also throws when a 200 carries null data.
 */
package com.synotec.luociyuan.mall.core.network

import com.synotec.luociyuan.mall.core.copy.AppCopy

fun <T> ApiEnvelope<T>.requireData(onUnauthorized: () -> Unit): T {
    // A 403 still throws after the callback, because it is not 200.
    if (status == 403) {
        onUnauthorized()
    }
    if (status != 200) {
        val detail = message?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.common.network.fallback.003")
        throw ApiException(status = status, message = detail, logId = logId)
    }
    // A 200 with null data counts as a failure; requireSuccess suits calls without a payload.
    return data ?: throw ApiException(
        status = status,
        message = AppCopy.text("copy.common.network.feedback.002"),
        logId = logId,
    )
}

fun ApiEnvelope<*>.requireSuccess(onUnauthorized: () -> Unit) {
    if (status == 403) {
        onUnauthorized()
    }
    if (status != 200) {
        val detail = message?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.common.network.fallback.003")
        throw ApiException(status = status, message = detail, logId = logId)
    }
}

/** The same checks called as plain functions, as several repositories do. */
@JvmName("requireDataOf")
fun <T> requireData(envelope: ApiEnvelope<T>, onUnauthorized: () -> Unit): T = envelope.requireData(onUnauthorized)

@JvmName("requireSuccessOf")
fun requireSuccess(envelope: ApiEnvelope<*>, onUnauthorized: () -> Unit) = envelope.requireSuccess(onUnauthorized)
