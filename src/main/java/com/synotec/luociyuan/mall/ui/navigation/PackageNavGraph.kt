/*
 * Registers the package screens on a navigation graph: the package center, order confirmation, the
 * order list and order detail. Each destination reads its route arguments and falls back to a
 * default when a value is missing or unknown. It then rebuilds its own route, so that a login
 * redirect can return to the same screen. Screens render only inside AuthenticatedRoute, which
 * supplies the user id. When an order number or the package ids are missing, InvalidPackageRoute
 * reports the link and leaves the screen.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.shareText
import com.synotec.luociyuan.mall.feature.packagecenter.PackageCenterRoute
import com.synotec.luociyuan.mall.feature.packagecenter.PackageConfirmRoute
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrderDetailRoute
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrderFilter
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrdersRoute
import com.synotec.luociyuan.mall.ui.components.LoadingPane

internal fun NavGraphBuilder.addPackageGraph(dependencies: NavigationDependencies) {
    val navController = dependencies.navController
    val container = dependencies.container

    // An absent kind becomes "IN_STOCK", and an unrecognised string such as "FOO" also ends up as
    // IN_STOCK through toPackageKind.
    composable("package-center?kind={kind}", arguments = listOf(navArgument("kind") { type = NavType.StringType; defaultValue = "IN_STOCK" })) {
        val context = LocalContext.current
        val kind = it.arguments?.getString("kind").toPackageKind()
        // The login return route is built from the parsed kind, not from the raw argument string.
        val route = Routes.packageCenter(kind)
        AuthenticatedRoute(container, { navController.navigateLogin(route) }) { userId ->
            PackageCenterRoute(
                container.packageDependencies,
                userId,
                kind,
                { ids -> navController.navigate(Routes.packageConfirm(ids)) },
                { navController.navigate(Routes.packageOrders()) },
                { shareText(context, AppCopy.text("copy.navigation.text.009"), packageShareText(dependencies.defaultShareImageUrl)) },
            )
        }
    }
    composable("package/confirm?ids={ids}", arguments = listOf(navArgument("ids") { type = NavType.StringType; defaultValue = "" })) { entry ->
        val packageIds = entry.arguments?.getString("ids").toLongList()
        // When no ids are parsed from the argument (the default is ""), the screen reports the
        // link instead of opening confirmation.
        if (packageIds.isEmpty()) return@composable InvalidPackageRoute(AppCopy.text("copy.navigation.feedback.004"), dependencies)
        val route = Routes.packageConfirm(packageIds)
        // A stored 0 means no address has been chosen, and only positive ids are passed on, so 0
        // or a negative id leaves the default address selected.
        val selectedId by entry.savedStateHandle.getStateFlow("selectedShippingAddressId", 0L).collectAsStateWithLifecycle()
        // After an order is placed, the order list is opened with the back stack popped back to
        // the package center, which stays on the stack. The new order's detail is then pushed on
        // top, so Back goes from detail to list to package center.
        AuthenticatedRoute(container, { navController.navigateLogin(route) }) { userId ->
            PackageConfirmRoute(
                dependencies = container.packageDependencies,
                memberId = userId,
                subOrderIds = packageIds,
                selectedAddressId = selectedId.takeIf { id -> id > 0L } ?: 0L,
                onManageAddresses = { navController.navigate(Routes.SHIPPING_ADDRESSES) },
                onAddAddress = { navController.navigate(Routes.addressEditor()) },
                onOrder = { navController.navigate(Routes.packageOrders()) { popUpTo(Routes.PACKAGE_CENTER) }; navController.navigate(Routes.packageOrder(it)) },
                onBack = navController::navigateUpOrHome,
            )
        }
    }
    composable("package/orders?filter={filter}", arguments = listOf(navArgument("filter") { type = NavType.StringType; defaultValue = "ALL" })) {
        val filter = it.arguments?.getString("filter").toPackageOrderFilter()
        val route = Routes.packageOrders(filter)
        AuthenticatedRoute(container, { navController.navigateLogin(route) }) { userId -> PackageOrdersRoute(container.packageDependencies, userId, filter, navController::navigateUpOrHome, { orderNo -> navController.navigate(Routes.packageOrder(orderNo)) }) }
    }
    composable("package/order/{orderNo}", arguments = listOf(navArgument("orderNo") { type = NavType.StringType })) {
        // The order number is trimmed, so an absent or whitespace-only value becomes empty and is
        // rejected below.
        val orderNo = it.arguments?.getString("orderNo").orEmpty().trim()
        if (orderNo.isEmpty()) return@composable InvalidPackageRoute(AppCopy.text("copy.navigation.feedback.003"), dependencies)
        val route = Routes.packageOrder(orderNo)
        AuthenticatedRoute(container, { navController.navigateLogin(route) }) { userId -> PackageOrderDetailRoute(container.packageDependencies, userId, orderNo, navController::navigateUpOrHome) }
    }
}

@Composable private fun InvalidPackageRoute(message: String, dependencies: NavigationDependencies) {
    // Keyed on the message, this effect reports the link and navigates once for that message
    // rather than on every recomposition, while LoadingPane fills the screen.
    LaunchedEffect(message) { dependencies.onInvalidLink(message); dependencies.navController.navigateUpOrHome() }
    LoadingPane()
}

/**
 * valueOf throws for any name that is not a constant, including the "" produced from null, and
 * runCatching turns that into ALL.
 */
private fun String?.toPackageOrderFilter(): PackageOrderFilter = runCatching { PackageOrderFilter.valueOf(this.orEmpty()) }.getOrDefault(PackageOrderFilter.ALL)

private fun String?.toPackageKind(): PackageKind = runCatching { PackageKind.valueOf(this.orEmpty()) }.getOrDefault(PackageKind.IN_STOCK)

/**
 * Gives the copy line, a newline and the home deep link. A non-blank image URL adds a third line.
 * With a null or blank URL, the text ends right after the link.
 */
internal fun packageShareText(imageUrl: String?): String = buildString {
    appendLine(AppCopy.text("copy.navigation.text.011"))
    append("luociyuan://home")
    imageUrl?.takeIf { it.isNotBlank() }?.let { append('\n'); append(it) }
}
