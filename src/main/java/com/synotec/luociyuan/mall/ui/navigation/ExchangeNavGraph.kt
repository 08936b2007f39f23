/*
 * Registers the exchange section's destinations on a navigation graph and wraps each one in
 * AuthenticatedRoute, so a signed-out user is sent to login with a redirect back to that same
 * route. Destinations with path or query arguments read them from the back stack entry. They then
 * rebuild the redirect through Routes helpers, so the argument survives the login round trip.
 * Screen content comes from route factories that share the container and nav controller.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole

internal fun NavGraphBuilder.addExchangeGraph(
    dependencies: NavigationDependencies,
) {
    val navController = dependencies.navController
    val container = dependencies.container

    composable("exchange") {
        // Keyed on Unit, so the consent prompt and then the notification guide are attempted once
        // when this destination enters composition; they sit outside AuthenticatedRoute and run
        // whether or not the user is signed in.
        LaunchedEffect(Unit) {
            container.engagementController.maybePromptConsentOnExchange()
            container.engagementController.maybePromptNotificationGuideOnExchange()
        }
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "exchange") },
            content = { ExchangeMarketRoute(container, navController, dependencies)(it) },
        )
    }
    composable(
        route = "exchange/listing/{listingId}",
        arguments = listOf(navArgument("listingId") { type = NavType.LongType }),
    ) { entry ->
        val listingId = entry.arguments?.getLong("listingId") ?: 0L
        // The redirect is rebuilt from the parsed id, e.g. listing 42 gives
        // Routes.exchangeDetail(42), so login returns to the same listing; a missing arguments
        // bundle yields id 0.
        val redirectRoute = Routes.exchangeDetail(listingId)
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, redirectRoute) },
            content = { ExchangeDetailRoute(container, listingId, navController)(it) },
        )
    }
    composable("exchange/publish") {
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "exchange/publish") },
            content = { ExchangePublishRoute(container, navController)(it) },
        )
    }
    composable("exchange/orders") {
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "exchange/orders") },
            content = { ExchangeOrdersRoute(container, navController)(it) },
        )
    }
    composable(
        route = "exchange/order/{exchangeOrderId}",
        arguments = listOf(navArgument("exchangeOrderId") { type = NavType.LongType }),
    ) { entry ->
        val exchangeOrderId = entry.arguments?.getLong("exchangeOrderId") ?: 0L
        // Same pattern as the listing route: the parsed order id, or 0 without arguments, feeds
        // both the redirect and the screen.
        val redirectRoute = Routes.exchangeOrder(exchangeOrderId)
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, redirectRoute) },
            content = { ExchangeOrderDetailRoute(container, exchangeOrderId, navController)(it) },
        )
    }
    // Unlike the factory-based routes, these two destinations call their content composables
    // directly and ignore the lambda's parameter.
    composable("exchange/cards") {
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "exchange/cards") },
            content = { ExchangeCardsContent(container, navController) },
        )
    }
    composable("exchange/card-purchase") {
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "exchange/card-purchase") },
            content = { ExchangeCardPurchaseContent(container, navController) },
        )
    }
    composable(
        route = "exchange/requests?role={role}",
        arguments = listOf(
            navArgument("role") {
                type = NavType.StringType
                // Applies only when the role query parameter is omitted from the route.
                defaultValue = "RECEIVED"
            },
        ),
    ) { entry ->
        // Missing or unknown role values fall back to RECEIVED.
        val role = runCatching {
            // valueOf matches constant names exactly and case-sensitively, so a value like
            // "received" throws and falls back.
            ExchangeRequestRole.valueOf(entry.arguments?.getString("role").orEmpty())
        }.getOrDefault(ExchangeRequestRole.RECEIVED)
        // The redirect uses the resolved role, so an unrecognised role in the original route comes
        // back as RECEIVED after login.
        val redirectRoute = Routes.exchangeRequests(role)
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, redirectRoute) },
            content = { ExchangeRequestsRoute(container, role, navController)(it) },
        )
    }
}
