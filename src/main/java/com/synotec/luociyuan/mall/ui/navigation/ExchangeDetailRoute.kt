/*
 * Builds the exchange listing detail destination by creating the detail view model for the listing
 * id given at construction and giving the screen back and requests callbacks. invoke must run
 * inside composition. The factory and callbacks are remembered so recomposition reuses them, and
 * the view model is held by the current ViewModelStoreOwner.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangeDetailScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeDetailViewModel
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ExchangeDetailRoute(
    private val container: AppContainer,
    private val listingId: Long,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        val exchangeRepository = container.exchangeRepository
        // Rebuilt only when the repository or listing id changes; viewModel() calls the factory
        // only when the owner holds no ExchangeDetailViewModel yet, otherwise it returns the
        // stored one.
        val exchangeDetailViewModelFactory =
            remember(exchangeRepository, listingId) {
                ViewModelFactory {
                    ExchangeDetailViewModel(
                        listingId = listingId,
                        repository = container.exchangeRepository,
                    )
                }
            }
        val exchangeDetailViewModel: ExchangeDetailViewModel = viewModel(factory = exchangeDetailViewModelFactory)
        val onBackClick =
            remember(nav) {
                nav::navigateUpOrHome
            }
        // Always opens the requests list with the SENT role, whichever listing is shown.
        val onOpenRequests =
            remember(nav) {
                { nav.navigate(Routes.exchangeRequests(ExchangeRequestRole.SENT)) }
            }
        ExchangeDetailScreen(
            viewModel = exchangeDetailViewModel,
            onBack = onBackClick,
            onRequests = onOpenRequests,
        )
    }
}
