/*
 * Shows one exchange order's details as a composable route. It gets a view model built from the
 * captured id and the container's exchange repository, then passes it to the screen along with a
 * back action that navigates up or home.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangeOrderDetailScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeOrderDetailViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ExchangeOrderDetailRoute(
    private val container: AppContainer,
    private val id: Long,
    private val nav: NavHostController
) : @Composable (Long) -> Unit {
    // The order id comes from the captured route argument, not from the invoke parameter.
    @Composable
    override fun invoke(routeId: Long) {
        // viewModel() reuses any instance already held by the current store owner, so the factory
        // lambda runs only when none exists yet.
        val vm: ExchangeOrderDetailViewModel = viewModel(
            factory = ViewModelFactory { createViewModel(id, container) }
        )
        ExchangeOrderDetailScreen(
            vm,
            nav::navigateUpOrHome
        )
    }

    /**
     * The view model receives only the exchange repository, not the whole container.
     */
    private fun createViewModel(id: Long, container: AppContainer): ExchangeOrderDetailViewModel {
        return ExchangeOrderDetailViewModel(id, container.exchangeRepository)
    }
}
