/*
 * Shows the standard order list preset to one status. It builds an OrdersViewModel backed by the
 * commerce repository, selects the configured status, and wires back, login, order detail and pay
 * actions to navigation.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.feature.commerce.OrdersRoute
import com.synotec.luociyuan.mall.feature.commerce.OrdersViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class OrderRouteContent(
    private val container: AppContainer,
    private val status: StandardOrderStatus,
    private val nav: NavHostController,
    private val target: String,
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(refreshKey: Long) {
        val vm: OrdersViewModel = viewModel(
            factory = remember(container.commerceRepository) {
                // The view model gets only the repository; the status reaches it through
                // selectStatus below, not through the constructor.
                ViewModelFactory { OrdersViewModel(container.commerceRepository) }
            },
        )
        // Keyed on status, so the selection runs on first composition and again only when status
        // changes. refreshKey is not a key and does not trigger it.
        LaunchedEffect(status) {
            vm.selectStatus(status)
        }
        OrdersRoute(
            viewModel = vm,
            onBack = nav::navigateUpOrHome,
            onLogin = { nav.navigateLogin(target) },
            onOrder = { orderNo -> nav.navigate(Routes.order(orderNo)) },
            onPay = { orderNo -> nav.navigate(Routes.checkout(orderNo)) },
        )
    }
}
