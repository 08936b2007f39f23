/*
 * Hosts the favorites destination: it builds a FavoritesViewModel from the commerce repository and
 * shows FavoritesRoute. Back, login and product taps become navigation calls, and login returns to
 * the favorites route.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.commerce.FavoritesRoute
import com.synotec.luociyuan.mall.feature.commerce.FavoritesViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class FavoritesNavContent(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        // Keyed only on the repository, so the factory is rebuilt only when that instance changes.
        val factory = remember(container.commerceRepository) {
            ViewModelFactory {
                FavoritesViewModel(container.commerceRepository)
            }
        }
        val viewModel: FavoritesViewModel = viewModel(factory = factory)
        // Each callback is remembered against nav, so recomposition hands FavoritesRoute the same
        // lambda instances.
        FavoritesRoute(
            viewModel = viewModel,
            onBack = remember(nav) { { nav.navigateUpOrHome() } },
            onLoginRequired = remember(nav) { { nav.navigateLogin("favorites") } },
            onProduct = remember(nav) { { id: Long -> nav.navigate(Routes.product(id)) } },
        )
    }
}
