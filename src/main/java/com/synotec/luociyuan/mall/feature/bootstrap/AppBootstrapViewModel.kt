/*
 * Loads startup state. The view model starts a load on creation, and each refresh launches one
 * coroutine that runs loadAppBootstrapState and replaces the whole state with its result. That
 * function waits for the route decision, then ensures the tenant, then loads metadata. A failure
 * in either of the last two steps returns the previous state with a warning instead of throwing.
 */
package com.synotec.luociyuan.mall.feature.bootstrap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.route.ClientRouteController
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.data.common.CommonRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.common.AppMetadata
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class AppBootstrapViewModel(
    private val mallRepository: MallRepository,
    private val commonRepository: CommonRepository,
    private val routeController: ClientRouteController,
) : ViewModel() {

    private val _state = MutableStateFlow(AppBootstrapState())
    val state: StateFlow<AppBootstrapState> = _state.asStateFlow()
    /**
     * Tracks the running load; refresh ignores calls while it is active.
     */
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // 已有加载任务进行中时不重复启动。
        if (loadJob?.isActive == true) {
            return
        }

        // Captured before the loading flag is set, so failures fall back to this snapshot's
        // metadata and tenant flag.
        val current = _state.value
        _state.value = current.copy(isLoading = true, warning = null)
        loadJob = viewModelScope.launch {
            _state.value = loadAppBootstrapState(
                current,
                { routeController.resolve() },
                { mallRepository.ensureTenant() },
                commonRepository::loadMetadata,
            )
        }
    }
}

suspend fun loadAppBootstrapState(
    previous: AppBootstrapState = AppBootstrapState(),
    awaitRouteDecision: suspend () -> Unit = {},
    ensureTenant: suspend () -> Unit,
    loadMetadata: suspend () -> AppMetadata,
): AppBootstrapState {
    // Not wrapped in try, so its exceptions leave the function uncaught.
    awaitRouteDecision()
    try {
        ensureTenant()
    } catch (error: Throwable) {
        if (error is CancellationException) throw error
        // Tenant failure keeps the previous tenantReady and metadata, clearing only the loading
        // flag.
        return previous.copy(
            isLoading = false,
            warning = bootstrapMessage(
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
        // Positional arguments set isLoading to false and tenantReady to true while keeping the
        // previous metadata.
        return previous.copy(
            false,
            true,
            warning = bootstrapMessage(
                prefix = AppCopy.text("copy.common.network.feedback.001"),
                error = error,
            ),
        )
    }
}

/**
 * Known network errors map to fixed texts. Otherwise the message is trimmed, e.g. " timeout "
 * becomes "timeout", and a null or blank message leaves just the prefix.
 */
private fun bootstrapMessage(prefix: String, error: Throwable): String {
    val reason = when (error) {
        is UnknownHostException -> AppCopy.text("copy.common.network.text.005")
        is SocketTimeoutException -> AppCopy.text("copy.common.network.text.007")
        else -> error.message?.trim()?.takeIf(String::isNotEmpty)
    }
    return if (reason == null) prefix else "$prefix：$reason"
}
