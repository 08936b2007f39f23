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

class AppBootstrapViewModel(
    private val mallRepository: MallRepository,
    private val commonRepository: CommonRepository,
    private val routeController: ClientRouteController,
) : ViewModel() {

    private val _state = MutableStateFlow(AppBootstrapState())
    val state: StateFlow<AppBootstrapState> = _state.asStateFlow()
    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        // 已有加载任务进行中时不重复启动。
        if (loadJob?.isActive == true) {
            return
        }

        // Read before the loading copy, so the loader gets the prior state.
        val current = _state.value
        // Clearing warning makes isDegraded false while reloading.
        _state.value = current.copy(isLoading = true, warning = null)
        loadJob = viewModelScope.launch {
            // Replaces the entire state, overwriting anything written since launch.
            _state.value = loadAppBootstrapState(
                current,
                { routeController.resolve() },
                { mallRepository.ensureTenant() },
                commonRepository::loadMetadata,
            )
        }
    }
}
