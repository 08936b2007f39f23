package com.synotec.luociyuan.mall.feature.bootstrap

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.common.AppMetadata
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Steps run in order: route decision, tenant, metadata; a tenant failure returns without loading
 * metadata.
 */
suspend fun loadAppBootstrapState(
    previous: AppBootstrapState = AppBootstrapState(),
    awaitRouteDecision: suspend () -> Unit = {},
    ensureTenant: suspend () -> Unit,
    loadMetadata: suspend () -> AppMetadata,
): AppBootstrapState {
    awaitRouteDecision()
    try {
        ensureTenant()
    } catch (error: Throwable) {
        // Cancellation is rethrown so the coroutine stops instead of turning into a failure
        // message.
        if (error is CancellationException) throw error
        return previous.copy(
            isBootstrapping = false,
            bootstrapMessage = bootstrapMessage(
                prefix = AppCopy.text("copy.common.network.feedback.003"),
                error = error,
            ),
        )
    }
    try {
        val metadata = loadMetadata()
        // Tenant is ready at this point, so the second flag is set.
        return AppBootstrapState(false, true, metadata)
    } catch (error: Throwable) {
        if (error is CancellationException) throw error
        // Tenant setup succeeded here, so the second flag is forced true, unlike the tenant
        // failure path.
        return previous.copy(
            false,
            true,
            bootstrapMessage = bootstrapMessage(
                prefix = AppCopy.text("copy.common.network.feedback.001"),
                error = error,
            ),
        )
    }
}

private fun bootstrapMessage(prefix: String, error: Throwable): String {
    val reason = when (error) {
        is UnknownHostException -> AppCopy.text("copy.common.network.text.005")
        is SocketTimeoutException -> AppCopy.text("copy.common.network.text.007")
        else -> error.message?.trim()?.takeIf(String::isNotEmpty)
    }
    // A missing or blank message leaves just the prefix; otherwise prefix, full-width colon,
    // reason.
    return if (reason == null) prefix else "$prefix：$reason"
}
