/*
 * Supplies the screen for one order hub category as a composable taking a member id. It builds an
 * OrderHubViewModel that draws on the commerce, blind box and package data sources, then passes it
 * to OrderHubRoute along with navigation callbacks. Taps on an order are routed by the item's
 * kind, so each kind opens its own detail destination.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.orders.OrderHubCategory
import com.synotec.luociyuan.mall.feature.orders.OrderHubItemKind
import com.synotec.luociyuan.mall.feature.orders.OrderHubRoute
import com.synotec.luociyuan.mall.feature.orders.OrderHubViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class OrderHubRouteContent(
    private val container: AppContainer,
    private val category: OrderHubCategory,
    private val nav: NavHostController,
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(memberId: Long) {
        // An existing view model for this owner is returned as is, so category and memberId
        // reach it only when it is first created.
        val vm: OrderHubViewModel = viewModel(
            factory = remember(container.commerceRepository, category) {
                // The factory is rebuilt only when the repository or the category changes.
                // memberId is not a key, so a new member id on its own keeps the remembered
                // factory.
                ViewModelFactory {
                    OrderHubViewModel(
                        category = category,
                        commerceRepository = container.commerceRepository,
                        blindBoxDataSource = container.blindBoxDependencies.repository,
                        packageDataSource = container.packageDependencies.repository,
                        memberId = memberId,
                    )
                }
            },
        )
        OrderHubRoute(
            viewModel = vm,
            category = category,
            onBack = nav::navigateUpOrHome,
            onNavigateOrderDetail = { item ->
                when (item.kind) {
                    // Each kind maps to its own route builder with the same orderNo, so a blind
                    // box or package order never opens the standard order detail screen.
                    OrderHubItemKind.STANDARD -> nav.navigate(Routes.order(item.orderNo))
                    OrderHubItemKind.BLIND -> nav.navigate(Routes.blindBoxOrder(item.orderNo))
                    OrderHubItemKind.PACKAGE -> nav.navigate(Routes.packageOrder(item.orderNo))
                }
            },
            onNavigateCheckout = { orderNo -> nav.navigate(Routes.checkout(orderNo)) },
        )
    }
}
