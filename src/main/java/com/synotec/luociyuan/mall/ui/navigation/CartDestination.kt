/*
 * Builds the cart screen for one navigation entry. It gives CartRoute a CartViewModel over the
 * container's commerce repository, plus callbacks for going back, signing in, browsing the catalog
 * and opening checkout. Each callback is remembered against the controller, so recomposition hands
 * CartRoute the same instances.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.commerce.CartRoute
import com.synotec.luociyuan.mall.feature.commerce.CartViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class CartDestination(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(entry: Long) {
        // Keyed on the repository, so a new factory is built only if the container returns a
        // different repository instance.
        val viewModelFactory = remember(container.commerceRepository) {
            ViewModelFactory { CartViewModel(container.commerceRepository) }
        }
        val viewModel: CartViewModel = viewModel(factory = viewModelFactory)
        val onBack = remember(nav) { nav::navigateUpOrHome }
        val onLogin = remember(nav) { { navigateLogin(nav, "cart") } }
        val onCatalog = remember(nav) { { nav.navigate("catalog") } }
        val onCheckout = remember(nav) { { nav.navigate(Routes.checkout()) } }

        CartRoute(
            viewModel = viewModel,
            onBack = onBack,
            onLogin = onLogin,
            onContinueShopping = onCatalog,
            onCheckout = onCheckout,
        )
    }
}
