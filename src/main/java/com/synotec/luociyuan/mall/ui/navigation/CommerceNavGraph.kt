/*
 * Registers the commerce destinations on a navigation graph: product detail, search, cart,
 * checkout, payment success, order list, order hub and order detail. Each destination reads its
 * route arguments and hands them to a screen or destination wrapper. Repositories come from the
 * shared container, and navigation uses the shared nav controller. The cart, checkout and order
 * destinations are wrapped in AuthenticatedRoute, and each login callback passes navigateLogin the
 * route rebuilt from that screen's own arguments. Callbacks are wrapped in remember, keyed on the
 * values they capture, so they are recreated only when those values change.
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
import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.platform.shareText
import com.synotec.luociyuan.mall.feature.commerce.PaymentSuccessScreen
import com.synotec.luociyuan.mall.feature.commerce.ProductDetailRoute
import com.synotec.luociyuan.mall.feature.commerce.ProductDetailViewModel
import com.synotec.luociyuan.mall.feature.commerce.ProductSearchRoute
import com.synotec.luociyuan.mall.feature.commerce.ProductSearchViewModel
import com.synotec.luociyuan.mall.feature.orders.OrderHubCategory
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

fun NavGraphBuilder.addCommerceGraph(dependencies: NavigationDependencies) {
    val navController = dependencies.navController
    val container = dependencies.container

    composable(
        route = "product/{productId}",
        arguments = listOf(navArgument("productId") { type = NavType.LongType }),
        deepLinks = listOf(navDeepLink { uriPattern = "luociyuan://product/{productId}" }),
    ) { entry ->
        val productId = entry.arguments?.getLong("productId") ?: 0L
        // Rebuilds this screen's route from the parsed id, so the login callback can pass it to
        // navigateLogin.
        val productRoute = Routes.product(productId)
        // The factory is remembered on repository and id, so a new factory is made only when
        // either changes; the ViewModel is held by the back stack entry's store.
        val vm = viewModel<ProductDetailViewModel>(
            factory = remember(container.commerceRepository, productId) {
                ViewModelFactory { ProductDetailViewModel(container.commerceRepository, productId) }
            },
        )
        // Read here because the share callback needs an Android context to start sharing, and
        // LocalContext can only be read in composition.
        val context = LocalContext.current
        ProductDetailRoute(
            viewModel = vm,
            onBack = remember(navController) { ProductDetailNavigateUpOrHome(navController) },
            onLogin = remember(navController, productRoute) { { navigateLogin(navController, productRoute) } },
            onCart = remember(navController, container) { { openAuthenticated(navController, container, "cart") } },
            onShare = remember(dependencies, context) {
                { product: CommerceProductDto ->
                    val productUrl = "luociyuan://product/${product.id}"
                    // The default image is only used when the product has no images at all
                    val imageUrl = product.images.firstOrNull() ?: dependencies.defaultShareImageUrl
                    // A null or blank title falls back to a copy text, so a product titled "  " is
                    // shared under that fallback title.
                    val title = product.title.takeUnless { it.isNullOrBlank() } ?: AppCopy.text("copy.navigation.text.014")
                    shareText(
                        context = context,
                        title = title,
                        text = buildString {
                            // The body is the title, then the product's deep link built from its
                            // id, then the image URL only when it is non-blank. A product with no
                            // images and a blank default image therefore shares just two lines.
                            append(product.title.takeUnless { it.isNullOrBlank() } ?: AppCopy.text("copy.navigation.text.014"))
                            append('\n')
                            append(productUrl)
                            if (!imageUrl.isNullOrBlank()) {
                                append('\n')
                                append(imageUrl)
                            }
                        },
                    )
                }
            },
            onCustomerService = remember(navController) {
                {
                    // Opens the in-app web route with a fixed customer-service page and a copy
                    // title; the callback does not use the product.
                    navController.navigate(
                        Routes.web(
                            "https://work.weixin.qq.com/kfid/YOUR_KF_ID",
                            AppCopy.text("copy.commerce.detail.text.032"),
                        ),
                    )
                }
            },
        )
    }

    // The keyword is an optional query argument with an empty default, so a bare search route also
    // matches.
    composable(
        route = "search?kw={kw}",
        arguments = listOf(navArgument("kw") { type = NavType.StringType; defaultValue = "" }),
    ) { entry ->
        val keyword = entry.arguments?.getString("kw").orEmpty()
        // Keying on the keyword gives each keyword its own ViewModel instance in the entry's
        // store.
        val searchVm = viewModel<ProductSearchViewModel>(
            key = "search-$keyword",
            factory = remember(container.commerceRepository, keyword) {
                ViewModelFactory { ProductSearchViewModel(container.commerceRepository, keyword) }
            },
        )
        ProductSearchRoute(
            viewModel = searchVm,
            onBack = remember(navController) { ProductSearchNavigateUpOrHome(navController) },
            onProduct = remember(navController) { { id -> navController.navigate(Routes.product(id)) } },
        )
    }

    composable("cart") {
        // The login callback passes the literal cart route, since the cart takes no arguments.
        AuthenticatedRoute(container, remember(navController) { { navigateLogin(navController, "cart") } }) { memberId ->
            CartDestination(container, navController)(memberId)
        }
    }

    composable(
        route = "checkout?orderNo={orderNo}",
        arguments = listOf(navArgument("orderNo") { type = NavType.StringType; defaultValue = "" }),
    ) { entry ->
        val orderNo = entry.arguments?.getString("orderNo")?.takeIf { it.isNotBlank() }
        val checkoutRoute = Routes.checkout(orderNo)
        AuthenticatedRoute(container, remember(navController, checkoutRoute) { { navigateLogin(navController, checkoutRoute) } }) { memberId ->
            CheckoutDestination(container, orderNo.orEmpty(), navController, checkoutRoute)(memberId)
        }
    }

    // All three arguments have defaults, so the route matches even when the query is partly or
    // fully absent.
    composable(
        route = "checkout/success?orderNo={orderNo}&amount={amount}&method={method}",
        arguments = listOf(
            navArgument("orderNo") { type = NavType.StringType; defaultValue = "" },
            navArgument("amount") { type = NavType.LongType; defaultValue = 0L },
            navArgument("method") { type = NavType.StringType; defaultValue = AppCopy.text("copy.navigation.text.004") },
        ),
    ) { entry ->
        val orderNo = entry.arguments?.getString("orderNo").orEmpty()
        // The amount is in cents and is passed on as amount; it defaults to 0 when absent.
        val amount = entry.arguments?.getLong("amount") ?: 0L
        // The declared default only covers a missing method, so ifBlank applies the same copy text
        // to an explicitly empty value such as method=.
        val method = entry.arguments?.getString("method").orEmpty().ifBlank { AppCopy.text("copy.navigation.text.004") }
        PaymentSuccessScreen(
            orderNo = orderNo,
            amount = amount,
            paymentMethod = method,
            onHome = remember(navController) {
                {
                    // Clears everything above the start destination but keeps it, then goes home;
                    // launchSingleTop prevents a second home entry if home is already on top.
                    navController.navigate("home") {
                        popUpTo(navController.graph.startDestinationId) { inclusive = false }
                        launchSingleTop = true
                    }
                }
            },
            onOrder = remember(navController, orderNo) { { navController.navigate(Routes.order(orderNo)) } },
        )
    }

    // The status string, "ALL" when absent, is turned into a status by toOrderStatus before the
    // rebuilt route and the content use it.
    composable(
        route = "orders?status={status}",
        arguments = listOf(navArgument("status") { type = NavType.StringType; defaultValue = "ALL" }),
    ) { entry ->
        val status = entry.arguments?.getString("status").toOrderStatus()
        val ordersRoute = Routes.orders(status)
        AuthenticatedRoute(container, remember(navController, ordersRoute) { { navigateLogin(navController, ordersRoute) } }) { memberId ->
            OrderRouteContent(container, status, navController, ordersRoute)(memberId)
        }
    }

    composable(
        route = "order-hub/{category}",
        arguments = listOf(navArgument("category") { type = NavType.StringType; defaultValue = "all" }),
    ) { entry ->
        val category = OrderHubCategory.ofRoute(entry.arguments?.getString("category"))
        val orderHubRoute = Routes.orderHub(category)
        AuthenticatedRoute(container, remember(navController, orderHubRoute) { { navigateLogin(navController, orderHubRoute) } }) { memberId ->
            OrderHubRouteContent(container, category, navController)(memberId)
        }
    }

    // orderNo has no default, so a path with that segment is needed to match this route.
    composable(
        route = "order/{orderNo}",
        arguments = listOf(navArgument("orderNo") { type = NavType.StringType }),
    ) { entry ->
        val orderNo = entry.arguments?.getString("orderNo").orEmpty()
        // Rebuilt from the read order number so that login is handed this order's route.
        val orderRoute = Routes.order(orderNo)
        AuthenticatedRoute(container, remember(navController, orderRoute) { { navigateLogin(navController, orderRoute) } }) { memberId ->
            OrderDetailDestination(container, orderNo, navController, orderRoute)(memberId)
        }
    }
}
