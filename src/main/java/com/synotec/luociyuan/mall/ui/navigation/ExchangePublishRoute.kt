/*
 * Shows the exchange publish form as a composable route. It gets a view model over the container's
 * exchange repository. It also links the screen's back action and an id callback to navigation.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangePublishScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangePublishViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ExchangePublishRoute(
    private val container: AppContainer,
    private val nav: NavHostController
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(routeId: Long) {
        val vm: ExchangePublishViewModel = viewModel(
            factory = ViewModelFactory {
                // The factory lambda runs only when the current store owner has no view model of
                // this type.
                ExchangePublishViewModel(container.exchangeRepository)
            }
        )
        // The id given to the third argument opens a product destination through Routes.product,
        // not an exchange order page.
        ExchangePublishScreen(
            vm,
            nav::navigateUpOrHome,
            { id -> nav.navigate(Routes.product(id)) }
        )
    }
}
