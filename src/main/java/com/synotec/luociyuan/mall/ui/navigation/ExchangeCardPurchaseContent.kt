/*
 * Builds the exchange card purchase destination. It gets a view model from a factory that takes
 * the container's exchange repository, payment launcher and backend flag, then passes that view
 * model and a back callback to the screen.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangeCardPurchaseScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeCardPurchaseViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
internal fun ExchangeCardPurchaseContent(
    container: AppContainer,
    nav: NavHostController,
) {
    // viewModel returns the instance already stored for this destination, so the factory runs only
    // on first creation. Only the repository and launcher are remember keys; the flag is not.
    val vm: ExchangeCardPurchaseViewModel = viewModel(
        factory = remember(container.exchangeRepository, container.paymentLauncher) {
            ViewModelFactory {
                ExchangeCardPurchaseViewModel(
                    repository = container.exchangeRepository,
                    paymentLauncher = container.paymentLauncher,
                    androidAppPayBackendEnabled = container.androidAppPayBackendEnabled,
                )
            }
        },
    )
    // Remembering the reference against nav gives the screen the same callback on every
    // recomposition.
    val onBack = remember(nav) { nav::navigateUpOrHome }
    ExchangeCardPurchaseScreen(
        viewModel = vm,
        onBack = onBack,
    )
}
