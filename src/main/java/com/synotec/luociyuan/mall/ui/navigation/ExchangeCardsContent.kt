/*
 * Builds the exchange card list destination. Its view model is made from the container's exchange
 * repository. The screen gets a back callback and a purchase callback that navigates to the card
 * purchase route.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.exchange.ExchangeCardsScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeCardsViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
internal fun ExchangeCardsContent(
    container: AppContainer,
    nav: NavHostController,
) {
    val vm: ExchangeCardsViewModel = viewModel(
        factory = remember(container.exchangeRepository) {
            ViewModelFactory {
                ExchangeCardsViewModel(container.exchangeRepository)
            }
        },
    )
    val onBack = remember(nav) { nav::navigateUpOrHome }
    // The outer braces are remember's block and the inner lambda is the callback, so the callback
    // stays the same while nav does.
    val onPurchase = remember(nav) { { nav.navigate("exchange/card-purchase") } }
    ExchangeCardsScreen(
        viewModel = vm,
        onBack = onBack,
        onPurchase = onPurchase,
    )
}
