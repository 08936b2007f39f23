/*
 * Wires the exchange market destination by building a market view model scoped to the current
 * session and mapping each screen action to a navigation or share call. Every callback is wrapped
 * in remember, so ExchangeMarketScreen gets the same lambda instances across recompositions until
 * nav changes, or for sharing, until the context or dependencies change. The tenant and member ids
 * from the session store choose which view model instance is used. Share text comes from AppCopy
 * keys plus an optional image URL.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.shareText
import com.synotec.luociyuan.mall.feature.exchange.ExchangeMarketScreen
import com.synotec.luociyuan.mall.feature.exchange.ExchangeMarketViewModel
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ExchangeMarketRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val dependencies: NavigationDependencies,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        val context = LocalContext.current
        val exchangeRepository = container.exchangeRepository
        val exchangeMarketViewModelFactory =
            remember(exchangeRepository) {
                ViewModelFactory {
                    ExchangeMarketViewModel(
                        repository = container.exchangeRepository,
                    )
                }
            }
        val exchangeMarketViewModelTenantId = container.sessionStore.tenantId
        val exchangeMarketViewModelMemberId = container.sessionStore.memberId
        // Keyed per tenant and member so a session switch gets a fresh view model.
        val exchangeMarketViewModelKey = "exchange-market-" + exchangeMarketViewModelTenantId + "-" + exchangeMarketViewModelMemberId
        val exchangeMarketViewModel: ExchangeMarketViewModel =
            viewModel(key = exchangeMarketViewModelKey, factory = exchangeMarketViewModelFactory)
        val onListingClick: (Long) -> Unit =
            remember(nav) {
                { listingId -> nav.navigate(Routes.exchangeDetail(listingId)) }
            }
        // Listing clicks go through Routes.exchangeDetail, while publish, orders and cards
        // navigate to fixed route strings.
        val onPublishClick =
            remember(nav) {
                { nav.navigate("exchange/publish") }
            }
        val onOrdersClick =
            remember(nav) {
                { nav.navigate("exchange/orders") }
            }
        val onCardsClick =
            remember(nav) {
                { nav.navigate("exchange/cards") }
            }
        val onRequestsClick: (ExchangeRequestRole) -> Unit =
            remember(nav) {
                { role -> nav.navigate(Routes.exchangeRequests(role)) }
            }
        val onLoginClick =
            remember(nav) {
                { navigateLogin(nav, "exchange") }
            }
        // defaultShareImageUrl is read each time the share lambda runs, not when it is remembered,
        // so a new value on the same dependencies object is still used.
        val onShareExchangeClick =
            remember(context, dependencies) {
                {
                    val title = AppCopy.text("copy.navigation.text.009")
                    val shareUrl = "luociyuan://home"
                    val shareBody =
                        buildString {
                            append(AppCopy.text("copy.navigation.text.010", "share_url" to shareUrl))
                            // A null or blank image URL is skipped, leaving only the formatted
                            // copy text with share_url filled in; otherwise the URL follows on its
                            // own line.
                            dependencies.defaultShareImageUrl?.takeIf { it.isNotBlank() }?.let { imageUrl ->
                                append('\n').append(imageUrl)
                            }
                        }
                    shareText(context, title, shareBody)
                    // An explicit Unit gives the lambda the type () -> Unit whatever shareText
                    // returns.
                    Unit
                }
            }
        ExchangeMarketScreen(
            model = exchangeMarketViewModel,
            onListing = onListingClick,
            onPublish = onPublishClick,
            onOrders = onOrdersClick,
            onCards = onCardsClick,
            onRequests = onRequestsClick,
            onLogin = onLoginClick,
            onShare = onShareExchangeClick,
        )
    }
}
