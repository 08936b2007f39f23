/*
 * Builds the checkout screen for one order number, backing CheckoutRoute with a CheckoutViewModel
 * over the commerce repository. A completed order goes to the payment-success route with checkout
 * removed from the back stack. A pending order opens the order screen, and login passes along the
 * destination's target string.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.CheckoutRoute
import com.synotec.luociyuan.mall.feature.commerce.CheckoutViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class CheckoutDestination(
    private val container: AppContainer,
    private val orderNo: String,
    private val nav: NavHostController,
    private val target: String,
) {
    @Composable
    operator fun invoke(entry: Long) {
        // Keyed on orderNo too, so the factory is rebuilt when the order changes; viewModel()
        // calls it only when the current store owner has no CheckoutViewModel yet.
        val viewModelFactory = remember(container.commerceRepository, orderNo) {
            ViewModelFactory { CheckoutViewModel(container.commerceRepository, orderNo) }
        }
        val viewModel: CheckoutViewModel = viewModel(factory = viewModelFactory)
        val onBack = remember(nav) { nav::navigateUpOrHome }
        val onLogin = remember(nav, target) { { navigateLogin(nav, target) } }
        val onPaymentSuccess = remember(nav) {
            { orderNo: String, amount: Long ->
                // Drop the checkout screen from the back stack once payment succeeds
                nav.navigate(Routes.paymentSuccess(orderNo, amount, AppCopy.text("copy.navigation.text.004"))) {
                    // Because inclusive is true, the entry matching the checkout route pattern is
                    // popped as well, so going back from the success screen skips checkout.
                    popUpTo("checkout?orderNo={orderNo}") { inclusive = true }
                }
                Unit
            }
        }
        val onOrder = remember(nav) {
            { orderId: String -> nav.navigate(Routes.order(orderId)) }
        }

        CheckoutRoute(
            viewModel = viewModel,
            onBack = onBack,
            onLogin = onLogin,
            onOrderCompleted = onPaymentSuccess,
            onOrderPending = onOrder,
        )
    }
}
