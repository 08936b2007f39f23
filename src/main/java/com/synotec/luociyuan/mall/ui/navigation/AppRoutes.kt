/*
 * Builds navigation routes for the bottom bar, account menu entries and mini-program style page
 * paths, and wraps NavController navigation in helper extensions. Footer items from the server are
 * matched to a fixed set of default bottom destinations by their page path. If none match, the
 * default set is used. Mini-program targets are parsed into a path and query parameters, then
 * mapped to a route. Targets that are blank, unknown or missing a required id or order number are
 * reported through a callback and are not navigated to.
 */
package com.synotec.luociyuan.mall.ui.navigation

import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material.icons.outlined.Widgets
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.synotec.luociyuan.mall.R
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.core.model.common.FooterItemDto
import com.synotec.luociyuan.mall.feature.account.AccountDestination
import com.synotec.luociyuan.mall.feature.account.AccountOrderFilter
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrderFilter

/**
 * Gives the five fixed bottom tabs, in bar order. The catalog entry also gets a drawable via copy,
 * so it carries both vector icons and an icon resource.
 */
fun getDefaultBottomDestinations(): List<BottomDestination> = listOf(
    BottomDestination("home", AppCopy.text("copy.navigation.text.015"), Icons.Filled.Home, Icons.Outlined.Home),
    BottomDestination("catalog", AppCopy.text("copy.navigation.text.001"), Icons.Filled.Storefront, Icons.Outlined.Storefront)
        .copy(
            iconRes = R.drawable.order_all,
        ),
    BottomDestination("exchange", AppCopy.text("copy.navigation.text.013"), Icons.Filled.SwapHoriz, Icons.Outlined.SwapHoriz),
    BottomDestination(Routes.packageCenter(), AppCopy.text("copy.navigation.text.002"), Icons.Filled.Widgets, Icons.Outlined.Widgets),
    BottomDestination("mine", AppCopy.text("copy.navigation.text.006"), Icons.Filled.Person, Icons.Outlined.Person),
)

/**
 * Keeps only footer items whose path maps to a known tab. Every kept tab takes its colors from the
 * first footer item, even when that item was dropped. If two items map to the same route, only the
 * first is kept. If nothing survives, the defaults are returned.
 */
fun resolveBottomDestinations(items: List<FooterItemDto>): List<BottomDestination> {
    return items
        .mapNotNull { item ->
            bottomDestinationForMiniPath(item.path, item.title)?.copy(
                iconUrl = item.icon,
                activeIconUrl = item.activeIcon,
                color = items.firstOrNull()?.color,
                activeColor = items.firstOrNull()?.activeColor,
            )
        }
        .distinctBy { it.route }
        .ifEmpty { getDefaultBottomDestinations() }
}

private fun bottomDestinationForMiniPath(rawPath: String, title: String): BottomDestination? {
    // Drops the query and any leading slashes, so "/pages/mine/index?x=1" becomes
    // "pages/mine/index" and maps to "mine".
    val path = rawPath.substringBefore('?').trim().trimStart('/')
    val route = when (path) {
        "pages/index/index" -> "home"
        "pages/exchange/index" -> "exchange"
        "pages/package/index" -> Routes.packageCenter()
        "pages/mine/index" -> "mine"
        "pages/goods/index" -> "catalog"
        else -> null
    }
    // The server title replaces the default label unless it is blank. The elvis branch runs only
    // when the path is not one of the five mapped paths.
    return route
        ?.let { routeKey -> getDefaultBottomDestinations().firstOrNull { it.route == routeKey } }
        ?.let { it.copy(label = title.ifBlank { it.label }) }
        ?: if (path == "pages/blind-box/index") {
            // Blind-box has no entry among the defaults, so it is built here with its own copy
            // text as the label.
            BottomDestination("blind-box", AppCopy.text("copy.navigation.text.007"), Icons.Filled.Widgets, Icons.Outlined.Widgets)
        } else {
            null
        }
}

fun NavController.navigateToBottomDestination(destination: BottomDestination) {
    val route = destination.route
    // Returning to "mine" pops back to an existing copy on the stack instead of pushing a new one.
    // Only when nothing was popped does the general navigation below run.
    if (route.substringBefore('?') == "mine" && popBackStack("mine", inclusive = false)) return
    navigate(route) {
        // Clears everything above the graph's start destination and saves its state, so switching
        // tabs does not grow the back stack.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        // Brings back the state saved when the user last left this tab.
        restoreState = true
    }
}

fun NavController.navigateUpOrHome() {
    // navigateUp returns false when there is nothing to go up to. Home then serves as the
    // fallback.
    if (!navigateUp()) {
        navigate("home") {
            launchSingleTop = true
        }
    }
}

fun NavController.openAuthenticated(container: AppContainer, destination: String) {
    // The session is checked at call time. Signed-out users are sent to login with the wanted
    // destination passed along.
    navigate(if (container.sessionStore.isAuthenticated) destination else Routes.login(destination))
}

fun NavController.navigateLogin(returnTo: String) {
    // The id is read before navigate changes the current destination. This lets login replace the
    // current screen rather than stack on top of it. With no current destination, nothing is
    // popped.
    val currentDestinationId = currentDestination?.id
    navigate(Routes.login(returnTo)) {
        currentDestinationId?.let { popUpTo(it) { inclusive = true } }
        launchSingleTop = true
    }
}

fun NavController.openAccountDestination(destination: AccountDestination) {
    when (destination) {
        is AccountDestination.Orders -> navigate(Routes.orders(destination.filter.toOrderStatus()))
        is AccountDestination.OrderHub -> navigate(Routes.orderHub(destination.category))
        AccountDestination.Profile -> navigate("profile")
        AccountDestination.PackageCenter -> navigate(Routes.packageCenter())
        AccountDestination.ShipmentOrders -> navigate(Routes.packageOrders())
        AccountDestination.Favorites -> navigate("favorites")
        AccountDestination.Addresses -> navigate("addresses")
        AccountDestination.PublicOrder -> navigate("public-order")
        AccountDestination.Coupons -> navigate("coupons")
        AccountDestination.BlindBoxOrders -> navigate("blind-box/orders")
        AccountDestination.Settings -> navigate("settings")
        // Assets uses the same "profile" route as Profile.
        AccountDestination.Assets -> navigate("profile")
        AccountDestination.Messages -> navigate("messages")
    }
}

private fun AccountOrderFilter.toOrderStatus(): StandardOrderStatus = when (this) {
    AccountOrderFilter.All -> StandardOrderStatus.ALL
    AccountOrderFilter.PendingPayment -> StandardOrderStatus.PENDING
    // The pending-shipment filter maps to TRANSITING, not to a shipping-specific status.
    AccountOrderFilter.PendingShipment -> StandardOrderStatus.TRANSITING
    AccountOrderFilter.PendingReceipt -> StandardOrderStatus.WAIT_RECEIVE
    AccountOrderFilter.Completed -> StandardOrderStatus.FINISHED
}

/**
 * valueOf needs the exact constant name, so "PENDING" works while "pending", null or blank fall
 * back to ALL.
 */
fun String?.toOrderStatus(): StandardOrderStatus = runCatching {
    StandardOrderStatus.valueOf(this.orEmpty())
}.getOrDefault(StandardOrderStatus.ALL)

/**
 * Entries that are blank, non-numeric, zero or negative are dropped, and duplicates are removed
 * keeping first order. For example, "3, 0,x,3,-1,7" gives [3, 7].
 */
fun String?.toLongList(): List<Long> = this
    .orEmpty()
    .split(',')
    .mapNotNull { value -> value.trim().toLongOrNull()?.takeIf { id -> id > 0 } }
    .distinct()

fun NavController.openMiniProgramTarget(
    rawTarget: String,
    onInvalid: (String) -> Unit,
) {
    // Surrounding whitespace is removed first, so "  " counts as blank and a padded https link
    // still parses.
    val target = rawTarget.trim()
    if (target.isBlank()) {
        onInvalid(AppCopy.text("copy.navigation.feedback.002"))
        return
    }
    val uri = Uri.parse(target)
    // Only https links open in the web route. Any other input is treated as a page path below.
    if (uri.scheme.equals("https", ignoreCase = true)) {
        navigate(Routes.web(target))
        return
    }
    // Mini-program paths are resolved against a placeholder host so their query parameters can be read.
    val parsed = Uri.parse("https://native.local" + if (target.startsWith('/')) target else "/$target")
    // Detail pages need a positive id (validIdRoute), order-detail pages need a non-blank orderNo,
    // and h5 needs an https url. Otherwise the result is null. The role value "2" means SENT and
    // anything else means RECEIVED. The lottery source defaults to "direct", and a non-numeric
    // totalAmount becomes 0.
    val route = when (parsed.path.orEmpty().trimStart('/')) {
        "pages/index/index" -> "home"
        "pages/goods/index" -> "catalog"
        "pages/goods/detail" -> Routes.product(parsed.queryLong("id")).validIdRoute(parsed.queryLong("id"))
        "pages/search/index" -> Routes.search(parsed.queryText("keyword"))
        "pages/exchange/index" -> "exchange"
        "pages/exchange/publish" -> "exchange/publish"
        "pages/exchange/detail" -> Routes.exchangeDetail(parsed.queryLong("id")).validIdRoute(parsed.queryLong("id"))
        "pages/exchange/orders" -> "exchange/orders"
        "pages/exchange/cards" -> "exchange/cards"
        "pages/exchange/card-purchase" -> "exchange/card-purchase"
        "pages/exchange/orderDetail" -> Routes.exchangeOrder(parsed.queryLong("id")).validIdRoute(parsed.queryLong("id"))
        "pages/exchange/requests" -> Routes.exchangeRequests(
            if (parsed.queryText("role") == "2") ExchangeRequestRole.SENT else ExchangeRequestRole.RECEIVED,
        )
        "pages/package/index" -> Routes.packageCenter(tabToPackageKind(parsed.queryText("tab")))
        "pages/package/order" -> Routes.packageOrders(tabToPackageFilter(parsed.queryText("tab")))
        "pages/package/confirm" -> Routes.packageConfirm(parsed.queryText("ids").toLongList())
        "pages/package/orderDetail" -> parsed.queryText("orderNo").takeIf { it.isNotBlank() }?.let(Routes::packageOrder)
        "pages/group-buy/index" -> "group-buy"
        "pages/group-buy/detail" -> Routes.groupBuy(parsed.queryLong("id")).validIdRoute(parsed.queryLong("id"))
        "pages/blind-box/index" -> "blind-box"
        "pages/blind-box/detail" -> Routes.blindBox(parsed.queryLong("id")).validIdRoute(parsed.queryLong("id"))
        "pages/blind-box/orders" -> "blind-box/orders"
        "pages/blind-box/order-detail" -> parsed.queryText("orderNo").takeIf { it.isNotBlank() }?.let(Routes::blindBoxOrder)
        "packageLottery/pages/lottery/index" -> Routes.lottery(
            parsed.queryLong("id"),
            parsed.queryLong("inviterId"),
            parsed.queryText("source").ifBlank { "direct" },
        ).validIdRoute(parsed.queryLong("id"))
        "packageLottery/pages/prize/index" -> "lottery/prizes"
        "pages/cart/index" -> "cart"
        "pages/cart/confirm" -> Routes.checkout(parsed.queryText("orderNo"))
        "pages/cart/success" -> parsed.queryText("orderNo").takeIf { it.isNotBlank() }?.let { Routes.paymentSuccess(it, parsed.queryText("totalAmount").toLongOrNull() ?: 0L, AppCopy.text("copy.navigation.text.005")) }
        "pages/order/index" -> Routes.orders(tabToOrderStatus(parsed.queryText("tab")))
        "pages/order/detail" -> parsed.queryText("orderNo").takeIf { it.isNotBlank() }?.let(Routes::order)
        "pages/mine/index" -> "mine"
        "pages/mine/setting" -> "profile"
        "pages/mine/address" -> if (parsed.queryText("mode") == "select") "addresses?select=true" else "addresses"
        "pages/mine/setAddress" -> Routes.addressEditor(parsed.queryLong("id").takeIf { it > 0 })
        "pages/mine/favorite" -> "favorites"
        "pages/mine/publicOrder" -> "public-order"
        "pages/mine/coupons" -> "coupons"
        "pages/mine/logout" -> "settings"
        "pages/login/index" -> Routes.login("")
        "pages/h5/h5" -> parsed.queryText("url").takeIf { Uri.parse(it).scheme.equals("https", ignoreCase = true) }?.let(Routes::web)
        else -> null
    }
    // A null route means the path was unknown or a required parameter was missing or invalid.
    if (route == null) onInvalid(AppCopy.text("copy.navigation.feedback.001"))
    else navigate(route) {
        val topLevelRoutes = getDefaultBottomDestinations().map { it.route }
        // Only bottom-tab routes are single-top, so detail pages can stack on top of one another.
        launchSingleTop = route in topLevelRoutes
    }
}

/**
 * Missing or non-numeric values become 0, which validIdRoute and the address editor treat as no
 * id.
 */
private fun Uri.queryLong(name: String): Long = getQueryParameter(name)?.toLongOrNull() ?: 0L

private fun Uri.queryText(name: String): String = getQueryParameter(name).orEmpty()

/**
 * Tab numbers 1 to 4 map to statuses. Any other number or non-numeric text means ALL.
 */
private fun tabToOrderStatus(tab: String): StandardOrderStatus = when (tab.toIntOrNull()) {
    1 -> StandardOrderStatus.PENDING
    2 -> StandardOrderStatus.TRANSITING
    3 -> StandardOrderStatus.WAIT_RECEIVE
    4 -> StandardOrderStatus.FINISHED
    else -> StandardOrderStatus.ALL
}

/**
 * Uses the same 1 to 4 numbering as order tabs, with ALL for anything else.
 */
private fun tabToPackageFilter(tab: String): PackageOrderFilter = when (tab.toIntOrNull()) {
    1 -> PackageOrderFilter.PENDING
    2 -> PackageOrderFilter.WAIT_DELIVERY
    3 -> PackageOrderFilter.WAIT_RECEIVE
    4 -> PackageOrderFilter.FINISHED
    else -> PackageOrderFilter.ALL
}

/**
 * Tabs 1 and 2 choose pre-sale and overdue. Everything else, including blank, falls back to
 * in-stock.
 */
fun tabToPackageKind(tab: String): PackageKind = when (tab.toIntOrNull()) {
    1 -> PackageKind.PRE_SALE
    2 -> PackageKind.OVERDUE
    else -> PackageKind.IN_STOCK
}

/**
 * Returns the route unchanged for a positive id. Zero or negative yields null, which the caller
 * reports as invalid.
 */
private fun String.validIdRoute(id: Long): String? = if (id <= 0L) null else this
