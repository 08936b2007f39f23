/*
 * Registers the discovery destinations (home, catalog, blind-box and group-buy lists and details,
 * blind-box orders, lottery and web pages) on a navigation graph, wiring each screen's callbacks
 * to routes built by Routes or to literal route strings. Everything comes from one
 * NavigationDependencies value: its nav controller drives navigation, its container supplies
 * repositories, feature dependencies and the session store, and its flags and URLs shape sharing
 * and catalog tabs. Pages that need a signed-in user go through AuthenticatedRoute or
 * openAuthenticated, and their login callbacks pass back the exact route so the user lands on the
 * same page afterwards.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.shareText
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxDetailRoute
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxListRoute
import com.synotec.luociyuan.mall.feature.catalog.CatalogScreen
import com.synotec.luociyuan.mall.feature.catalog.CatalogViewModel
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuyDetailRoute
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuyListRoute
import com.synotec.luociyuan.mall.feature.home.HomeScreen
import com.synotec.luociyuan.mall.feature.home.HomeViewModel
import com.synotec.luociyuan.mall.feature.web.WebScreen
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

fun NavGraphBuilder.addDiscoveryGraph(
    dependencies: NavigationDependencies,
) {
    // Both values are read once when the graph is built, so every destination shares the same
    // controller and container.
    val navController = dependencies.navController
    val container = dependencies.container

    composable(
        route = "home",
        deepLinks = listOf(navDeepLink { uriPattern = "luociyuan://home" }),
    ) {
        val context = LocalContext.current
        // viewModel scopes the model to this back-stack entry; remember keyed on the repository
        // keeps the same factory across recompositions and only makes a new one if the repository
        // instance changes.
        val model: HomeViewModel = viewModel(
            factory = remember(container.mallRepository) {
                ViewModelFactory { HomeViewModel(container.mallRepository) }
            },
        )
        // Each callback turns a screen event into a route; shortcut targets go through
        // openMiniProgramTarget, which gets onInvalidLink for targets it cannot open.
        HomeScreen(
            viewModel = model,
            onSearch = { navController.navigate(Routes.search(it)) },
            onCart = { navController.navigate("cart") },
            onShare = {
                context.shareText(
                    title = AppCopy.text("copy.navigation.text.009"),
                    text = storefrontShareText(dependencies.defaultShareImageUrl),
                )
            },
            onProduct = { navController.navigate(Routes.product(it)) },
            onBlindBox = { navController.navigate(Routes.blindBox(it)) },
            onGroupBuy = { navController.navigate(Routes.groupBuy(it)) },
            onShortcut = { target -> openMiniProgramTarget(navController, target, dependencies.onInvalidLink) },
            onSupportSent = { navController.navigate(Routes.web("https://work.weixin.qq.com/kfid/YOUR_KF_ID", AppCopy.text("copy.home.text.019"))) },
        )
    }

    composable(route = "catalog") {
        val context = LocalContext.current
        val model: CatalogViewModel = viewModel(
            factory = remember(container.mallRepository) {
                ViewModelFactory { CatalogViewModel(container.mallRepository) }
            },
        )
        // Same factory pattern as home; catalog also shows a back action and domain tabs only when
        // catalogDomainTabsEnabled is set.
        CatalogScreen(
            viewModel = model,
            onBack = navController::popBackStack,
            onSearch = { navController.navigate(Routes.search()) },
            onCart = { navController.navigate("cart") },
            onShare = {
                context.shareText(
                    title = AppCopy.text("copy.navigation.text.009"),
                    text = storefrontShareText(dependencies.defaultShareImageUrl),
                )
            },
            onProduct = { navController.navigate(Routes.product(it)) },
            showDomainTabs = dependencies.catalogDomainTabsEnabled,
            onBlindBox = { navController.navigate(Routes.blindBox(it)) },
            onGroupBuy = { navController.navigate(Routes.groupBuy(it)) },
        )
    }

    // The blind-box tab shows the blind-box list.
    composable(route = "blind-box") {
        // The context is read here in composition because the share lambda runs later, outside
        // composition, where LocalContext cannot be read.
        val context = LocalContext.current
        BlindBoxListRoute(
            dependencies = container.blindBoxDependencies,
            onActivity = { navController.navigate(Routes.blindBox(it)) },
            onOrders = { openAuthenticated(navController, container, "blind-box/orders") },
            onShare = {
                context.shareText(
                    title = AppCopy.text("copy.navigation.text.008"),
                    text = storefrontShareText(dependencies.defaultShareImageUrl),
                )
            },
        )
    }

    // The list only forwards the chosen activity id to the detail route and pops on back.
    composable(route = "group-buy") {
        GroupBuyListRoute(
            dependencies = container.groupBuyDependencies,
            onActivity = { navController.navigate(Routes.groupBuy(it)) },
            onBack = navController::popBackStack,
        )
    }

    // The activity id is typed as Long, so both in-app navigation and the deep link must carry a
    // numeric id.
    composable(
        route = "group-buy/activity/{activityId}",
        arguments = listOf(
            navArgument("activityId") { type = NavType.LongType },
        ),
        deepLinks = listOf(
            navDeepLink { uriPattern = "luociyuan://group-buy/{activityId}" },
        ),
    ) { entry ->
        val context = LocalContext.current
        // If the entry has no arguments bundle the id falls back to 0, which is passed on as a
        // group id like any other.
        val activityId = entry.arguments?.getLong("activityId") ?: 0L
        // loggedIn is the session flag read at composition; onLogin hands over this detail route
        // so login can return to it.
        GroupBuyDetailRoute(
            dependencies = container.groupBuyDependencies,
            groupId = activityId,
            onBack = navController::popBackStack,
            loggedIn = container.sessionStore.isAuthenticated,
            onLogin = { navigateLogin(navController, Routes.groupBuy(activityId)) },
            onPaid = { orderNo, productId, method ->
                navController.navigate(Routes.paymentSuccess(orderNo, productId, method))
            },
            onShare = { detail ->
                context.shareText(
                    title = detail.title.ifBlank { AppCopy.text("copy.groupbuy.detail.title") },
                    text = buildString {
                        append(detail.title.ifBlank { AppCopy.text("copy.groupbuy.detail.title") })
                        append("\nluociyuan://group-buy/${detail.id}")
                        (detail.cover ?: dependencies.defaultShareImageUrl)
                            ?.takeIf(String::isNotBlank)
                            ?.let { append('\n').append(it) }
                    },
                )
            },
        )
    }

    composable(
        route = "blind-box/activity/{activityId}",
        arguments = listOf(
            navArgument("activityId") { type = NavType.LongType },
        ),
        deepLinks = listOf(
            navDeepLink { uriPattern = "luociyuan://blind-box/{activityId}" },
        ),
    ) { entry ->
        val context = LocalContext.current
        // Orders and the prize category page both need a session, so they open through
        // openAuthenticated instead of plain navigate.
        BlindBoxDetailRoute(
            dependencies = container.blindBoxDependencies,
            activityId = entry.arguments?.getLong("activityId") ?: 0L,
            onBack = navController::popBackStack,
            onOpenOrders = { openAuthenticated(navController, container, "blind-box/orders") },
            onShare = { detail ->
                context.shareText(
                    title = detail.title.ifBlank { AppCopy.text("copy.navigation.text.008") },
                    text = buildString {
                        append(detail.title.ifBlank { AppCopy.text("copy.navigation.text.008") })
                        append("\nluociyuan://blind-box/${detail.id}")
                        (detail.cover ?: dependencies.defaultShareImageUrl)
                            ?.takeIf(String::isNotBlank)
                            ?.let { append('\n').append(it) }
                    },
                )
            },
            onOpenPrizeCategory = { kind -> openAuthenticated(navController, container, Routes.packageCenter(kind)) },
        )
    }

    // AuthenticatedRoute decides between login and content; the destination helper returns a
    // function that is called with the value AuthenticatedRoute passes to content.
    composable(route = "blind-box/orders") {
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "blind-box/orders") },
            content = { BlindBoxOrdersDestination(container, navController)(it) },
        )
    }

    composable(
        route = "blind-box/order/{orderNo}",
        arguments = listOf(
            navArgument("orderNo") { type = NavType.StringType },
        ),
    ) { entry ->
        val orderNo = entry.arguments?.getString("orderNo").orEmpty()
        // The order number falls back to an empty string if missing, and the login return route is
        // rebuilt from it.
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, Routes.blindBoxOrder(orderNo)) },
            content = { BlindBoxOrderDetailDestination(container, orderNo, navController)(it) },
        )
    }

    // inviterId and source are optional query parameters, so a plain lottery/{id} route or link
    // still matches and uses the defaults.
    composable(
        route = "lottery/{lotteryId}?inviterId={inviterId}&source={source}",
        arguments = listOf(
            navArgument("lotteryId") { type = NavType.LongType },
            navArgument("inviterId") {
                type = NavType.LongType
                defaultValue = 0L
            },
            navArgument("source") {
                type = NavType.StringType
                defaultValue = "direct"
            },
        ),
        deepLinks = listOf(
            navDeepLink {
                uriPattern = "luociyuan://lottery/{lotteryId}?inviterId={inviterId}&source={source}"
            },
        ),
    ) { entry ->
        val lotteryId = entry.arguments?.getLong("lotteryId") ?: 0L
        val inviterId = entry.arguments?.getLong("inviterId") ?: 0L
        // The default only covers a missing parameter; ifBlank also turns an explicit empty source
        // into direct.
        val source = entry.arguments?.getString("source").orEmpty().ifBlank { "direct" }
        // The route is rebuilt from the parsed values so that after login the user returns with
        // the same inviter and source.
        val targetRoute = Routes.lottery(lotteryId, inviterId, source)
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, targetRoute) },
            content = { LotteryRouteDestination(container, lotteryId, inviterId, source, navController, dependencies)(it) },
        )
    }

    composable(route = "lottery/prizes") {
        AuthenticatedRoute(
            container = container,
            onLogin = { navigateLogin(navController, "lottery/prizes") },
            content = { LotteryPrizesDestination(container, navController)(it) },
        )
    }

    // Campaign pages open WebScreen with campaignOnly set; a missing url or title arrives as an
    // empty string.
    composable(
        route = "campaign/web?url={url}&title={title}",
        arguments = listOf(
            navArgument("url") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("title") {
                type = NavType.StringType
                defaultValue = ""
            },
        ),
    ) { entry ->
        val url = entry.arguments?.getString("url").orEmpty()
        val title = entry.arguments?.getString("title").orEmpty()
        WebScreen(
            url = url,
            title = title,
            campaignOnly = true,
            onBack = navController::popBackStack,
        )
    }

    composable(
        route = "web?url={url}&title={title}",
        arguments = listOf(
            navArgument("url") {
                type = NavType.StringType
                defaultValue = ""
            },
            navArgument("title") {
                type = NavType.StringType
                // This default title is read from AppCopy once, when the graph is built, not each
                // time the page opens.
                defaultValue = AppCopy.text("copy.navigation.text.012")
            },
        ),
    ) { entry ->
        val url = entry.arguments?.getString("url").orEmpty()
        // Unlike the campaign route, this WebScreen is not restricted to campaigns.
        WebScreen(
            url = url,
            title = entry.arguments?.getString("title").orEmpty(),
            onBack = navController::popBackStack,
        )
    }
}

/**
 * Builds the storefront share message from a copy string with the home deep link filled in as
 * share_url, adding the image URL on its own line only when one is given and not blank, so a null
 * or blank image yields a single-line message.
 */
private fun storefrontShareText(defaultShareImageUrl: String?): String = buildString {
    append(AppCopy.text("copy.navigation.text.010", "share_url" to "luociyuan://home"))
    defaultShareImageUrl?.takeIf(String::isNotBlank)?.let { append('\n').append(it) }
}
