/*
 * Shows the list of exchange orders as a composable route. It gets a view model over the
 * container's exchange repository. It also links the screen's back action and its order selection
 * to navigation. The routeId parameter is not read.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangeOrdersScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeOrdersViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ExchangeOrdersRoute(
    private val container: AppContainer,
    private val nav: NavHostController
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(routeId: Long) {
        // The factory lambda runs only when the current store owner has no view model of this
        // type.
        val vm: ExchangeOrdersViewModel = viewModel(
            factory = ViewModelFactory { ExchangeOrdersViewModel(container.exchangeRepository) }
        )
        // The third argument takes a selected order id and pushes that order's detail destination,
        // built by Routes.exchangeOrder, onto the back stack.
        ExchangeOrdersScreen(
            vm,
            nav::navigateUpOrHome,
            { id -> nav.navigate(Routes.exchangeOrder(id)) }
        )
    }
}
