/*
 * Builds the exchange requests destination for the role given at construction, creating its view
 * model and passing back and order-opening callbacks to ExchangeRequestsScreen. The factory and
 * callbacks are remembered across recompositions, and the view model lives in the current
 * ViewModelStoreOwner.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestsScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestsViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ExchangeRequestsRoute(
    private val container: AppContainer,
    private val role: ExchangeRequestRole,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        val exchangeRepository = container.exchangeRepository
        // Rebuilt when the repository or role changes, but viewModel() without a key returns any
        // ExchangeRequestsViewModel already stored in the owner and only calls this factory when
        // none exists.
        val exchangeRequestsViewModelFactory =
            remember(exchangeRepository, role) {
                ViewModelFactory {
                    ExchangeRequestsViewModel(
                        role = role,
                        repository = container.exchangeRepository,
                    )
                }
            }
        val exchangeRequestsViewModel: ExchangeRequestsViewModel = viewModel(factory = exchangeRequestsViewModelFactory)
        val onBackClick =
            remember(nav) {
                nav::navigateUpOrHome
            }
        // Maps the order id from a tapped request to Routes.exchangeOrder.
        val onOpenExchangeOrder: (Long) -> Unit =
            remember(nav) {
                { orderId -> nav.navigate(Routes.exchangeOrder(orderId)) }
            }
        ExchangeRequestsScreen(
            viewModel = exchangeRequestsViewModel,
            onBack = onBackClick,
            onOrder = onOpenExchangeOrder,
        )
    }
}
