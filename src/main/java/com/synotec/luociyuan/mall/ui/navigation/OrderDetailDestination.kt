/*
 * Builds the order detail screen for one order number, backing OrderDetailRoute with an
 * OrderDetailViewModel over the commerce repository. Its callbacks go back through
 * navigateUpOrHome, start login with the destination's target, and open checkout for an order.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.commerce.OrderDetailRoute
import com.synotec.luociyuan.mall.feature.commerce.OrderDetailViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class OrderDetailDestination(
    private val container: AppContainer,
    private val orderNo: String,
    private val nav: NavHostController,
    private val target: String,
) {
    @Composable
    operator fun invoke(entry: Long) {
        // Rebuilt only when the repository or orderNo changes.
        val viewModelFactory = remember(container.commerceRepository, orderNo) {
            ViewModelFactory { OrderDetailViewModel(container.commerceRepository, orderNo) }
        }
        val viewModel: OrderDetailViewModel = viewModel(factory = viewModelFactory)
        val onBack = remember(nav) { nav::navigateUpOrHome }
        val onLogin = remember(nav, target) { { navigateLogin(nav, target) } }
        // The lambda's orderNo parameter shadows the property, so checkout opens for whatever
        // number the route passes to onPay rather than the constructor's value.
        val onCheckout = remember(nav) { { orderNo: String -> nav.navigate(Routes.checkout(orderNo)) } }

        OrderDetailRoute(
            viewModel = viewModel,
            onBack = onBack,
            onLogin = onLogin,
            onPay = onCheckout,
        )
    }
}
