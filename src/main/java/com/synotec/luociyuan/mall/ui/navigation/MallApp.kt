/*
 * Builds the app's root shell: a navigation host whose route graphs all share one
 * NavigationDependencies, a bottom bar driven by bootstrap data, and system-bar colours chosen per
 * page. Bootstrap state feeds the footer items and the flags passed to the graphs. The current
 * back stack entry decides whether the bottom bar and the test banner appear, and which page views
 * go to analytics. Pending push clicks from the engagement controller are turned into routes and
 * navigated to. Screens report their colours upward through LocalPageChrome; those colours then
 * drive the scaffold background and the status and navigation bar icon appearance.
 */
package com.synotec.luociyuan.mall.ui.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.Consumer
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.compose.runtime.CompositionLocalProvider
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.feature.bootstrap.AppBootstrapViewModel
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRequestRole
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory
import com.synotec.luociyuan.mall.ui.components.LocalPageChrome
import com.synotec.luociyuan.mall.ui.components.PageChrome
import com.synotec.luociyuan.mall.ui.theme.gachaBackground
import com.synotec.luociyuan.mall.ui.theme.gachaSurfaceHigh
import com.synotec.luociyuan.mall.ui.theme.gold
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textSecondary

@Composable
fun MallApp(
    container: AppContainer,
    modifier: Modifier = Modifier,
) {
    val navController = rememberNavController()
    val context = LocalContext.current
    // A link that reaches the running activity (singleTop) goes to the navigation, as at launch.
    DisposableEffect(context, navController) {
        // The listener captures this navController, so it is registered again whenever the context
        // or the controller changes.
        val listener = Consumer<Intent> { navController.handleDeepLink(it) }
        (context as? ComponentActivity)?.addOnNewIntentListener(listener)
        // Removing the same listener instance on dispose keeps an old controller from still
        // getting intents after recomposition or when the activity goes away.
        onDispose { (context as? ComponentActivity)?.removeOnNewIntentListener(listener) }
    }
    // viewModel() only calls the factory when the store has no instance yet. The remembered
    // factory is rebuilt only when either repository changes, and routeController is not a key.
    val appBootstrapViewModel: AppBootstrapViewModel = viewModel(
        factory = remember(container.mallRepository, container.commonRepository) {
            ViewModelFactory {
                AppBootstrapViewModel(container.mallRepository, container.commonRepository, container.routeController)
            }
        },
    )
    val bootstrapState by appBootstrapViewModel.state.collectAsStateWithLifecycle()
    val footerItems = resolveBottomDestinations(bootstrapState.footerItems)
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    // The bar shows only on a footer page. Routes are compared without their query part, so a
    // pattern such as "search?kw={kw}" counts the same as "search".
    val showBottomBar = footerItems.any { destination -> routesMatch(destination.route, currentRoute) }
    val engagementState by container.engagementController.state.collectAsStateWithLifecycle()
    val pendingPushClick by container.engagementController.pendingClick.collectAsStateWithLifecycle()
    // Keyed on the entry id, so every new entry logs once, even for the same route. A change in
    // consent sends the current page view again.
    LaunchedEffect(backStackEntry?.id, engagementState.consent) {
        val screen = currentRoute ?: return@LaunchedEffect
        // Unlisted routes fall back to their path with dashes made underscores; for example
        // "coupon-list?tab={tab}" becomes "coupon_list".
        AppAnalytics.track(
            "page_view",
            mapOf(
                "screen" to when (screen) {
                    "home" -> "home"
                    "catalog" -> "catalog"
                    "package-center?kind={kind}" -> "package_center"
                    "exchange" -> "exchange"
                    "blind-box" -> "blind_box"
                    "mine" -> "mine"
                    "product/{productId}" -> "product_detail"
                    "blind-box/activity/{activityId}" -> "blind_box_detail"
                    "search?kw={kw}" -> "product_search"
                    else -> screen.substringBefore('?').replace('-', '_')
                },
            ),
        )
        // Bundle.getLong gives 0 for a missing key, so the check below skips the extra event when
        // no id was passed. Blind-box activity ids are logged under product_id with type
        // blind_box.
        val productId = when (screen) {
            "product/{productId}" -> backStackEntry?.arguments?.getLong("productId")
            "blind-box/activity/{activityId}" -> backStackEntry?.arguments?.getLong("activityId")
            else -> null
        }
        if (productId != null && productId > 0L) {
            AppAnalytics.track(
                "product_view",
                mapOf(
                    "product_type" to (if (screen == "product/{productId}") "product" else "blind_box"),
                    "product_id" to productId.toString(),
                ),
            )
        }
    }
    // If canOpen refuses a click, it returns before consumeClick, so the click stays pending and
    // is tried again when bindingRevision or the click itself changes.
    LaunchedEffect(pendingPushClick, engagementState.bindingRevision) {
        val click = pendingPushClick ?: return@LaunchedEffect
        if (!container.engagementController.canOpen(click)) return@LaunchedEffect
        // Unknown routes, and campaign_web clicks without a targetUrl, give null: nothing is
        // opened, but the click is still consumed below.
        val destination = when (click.route) {
            "home" -> "home"
            "exchange_orders" -> "exchange/orders"
            "exchange_requests" -> Routes.exchangeRequests(
                if (click.businessType == "exchange_result") {
                    // Only exchange_result clicks open the sent list; every other business type
                    // opens the received list.
                    ExchangeRequestRole.SENT
                } else {
                    ExchangeRequestRole.RECEIVED
                },
            )
            "package_order" -> Routes.packageOrder(click.businessId)
            "balance" -> "mine"
            "campaign_web" -> click.targetUrl?.let { Routes.campaignWeb(it, click.title.orEmpty()) }
            else -> null
        }
        if (destination != null) {
            navController.navigate(destination) {
                // Only campaign clicks that resolve to home clear the entries above home;
                // launchSingleTop stops a second copy of a destination already on top.
                if (click.businessType == "campaign" && destination == "home") {
                    popUpTo("home")
                }
                launchSingleTop = true
            }
        }
        // Runs whether or not a destination was found, so an unsupported click is not replayed.
        container.engagementController.consumeClick(click)
    }
    // setChrome only assigns non-null values, so colours a screen reported stay in effect until
    // another screen replaces them.
    var pageChrome by remember { mutableStateOf<PageChrome?>(null) }
    val setChrome: (PageChrome) -> Unit = { chrome -> pageChrome = chrome }
    val currentPage = currentRoute
    // Without reported chrome, any route under "blind-box/" counts as light chrome; "blind-box"
    // itself, with no slash, does not.
    val lightChrome =
        pageChrome?.lightIcons ?: currentPage?.startsWith("blind-box/") == true
    val topBarColor = pageChrome?.top ?: if (lightChrome) gachaSurfaceHigh else Color(0xFFFCE7EF)
    val contentColor = pageChrome?.bottom ?: if (lightChrome) gachaBackground else pageBackground
    val view = LocalView.current
    // SideEffect runs after every successful composition. Light chrome means a dark background, so
    // the bar icons are set to their light form by turning the light-appearance flags off.
    SideEffect {
        val systemBarsController = (context as? Activity)?.window
            ?.let { window -> WindowCompat.getInsetsController(window, view) }
        systemBarsController?.isAppearanceLightStatusBars = !lightChrome
        systemBarsController?.isAppearanceLightNavigationBars = !lightChrome
    }
    // The outer padding takes only the top and side insets, so topBarColor fills the status bar
    // area. The content gets just the bottom inset, which lands in innerPadding next to the bottom
    // bar.
    Scaffold(
        modifier = modifier
            .background(topBarColor)
            .windowInsetsPadding(
                WindowInsets.safeDrawing.only(
                    WindowInsetsSides.Top + WindowInsetsSides.Horizontal,
                ),
            ),
        bottomBar = {
            if (showBottomBar) {
                MallBottomBar(
                    destinations = footerItems,
                    currentRoute = currentRoute,
                    onNavigate = navController::navigateToBottomDestination,
                )
            }
        },
        containerColor = contentColor,
        contentWindowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom),
    ) { innerPadding ->
        val dependencies = NavigationDependencies(
            navController = navController,
            container = container,
            areaTree = bootstrapState.areaTree,
            defaultShareImageUrl = bootstrapState.defaultShareImageUrl,
            publicOrderEntryEnabled = bootstrapState.publicOrderEntryEnabled,
            catalogDomainTabsEnabled = bootstrapState.catalogDomainTabsEnabled,
            onInvalidLink = { message ->
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            },
        )
        // Every screen under the NavHost reads setChrome from this local to report its colours.
        CompositionLocalProvider(LocalPageChrome provides setChrome) {
            Box(
                modifier = Modifier
                    .padding(innerPadding)
                    .consumeWindowInsets(innerPadding),
            ) {
                NavHost(
                    navController = navController,
                    startDestination = "home",
                ) {
                    // All five graphs receive the same dependencies, which are rebuilt on each
                    // composition from the latest bootstrap state.
                    addDiscoveryGraph(dependencies)
                    addAccountGraph(dependencies)
                    addCommerceGraph(dependencies)
                    addPackageGraph(dependencies)
                    addExchangeGraph(dependencies)
                }
                val routeDecision by container.routeController.decision.collectAsStateWithLifecycle()
                // The banner appears only in a test route decision and only on home or mine,
                // whatever query those routes carry. It is drawn after the NavHost inside the Box,
                // so it sits above the page.
                if (routeDecision?.isTest == true && currentRoute?.substringBefore('?') in setOf("home", "mine")) {
                    TestEnvironmentBanner(note = routeDecision?.grayNote)
                }
            }
        }
    }
}

@Composable
private fun TestEnvironmentBanner(note: String?) {
    // A full-size Box aligned to the top centre lets the pill float over the page without taking
    // layout space.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .background(Color(0xE61D0D2A), RoundedCornerShape(999.dp))
                .padding(horizontal = 20.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = AppCopy.text("copy.route.testBanner"),
                color = gold,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // A blank note is treated like a missing one, so no empty " · " suffix is shown.
            val detail = note?.takeIf(String::isNotBlank)
            if (detail != null) {
                Text(
                    text = " · $detail",
                    color = Color.White.copy(alpha = 0.85f),
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
private fun MallBottomBar(
    destinations: List<BottomDestination>,
    currentRoute: String?,
    onNavigate: (BottomDestination) -> Unit,
) {
    // The white background is set before the navigation-bar padding, so it also fills the area
    // behind the system navigation bar.
    Column(
        modifier = Modifier
            .background(Color.White)
            .navigationBarsPadding(),
    ) {
        HorizontalDivider(thickness = 0.5.dp, color = outlinePink)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            verticalAlignment = Alignment.Top,
        ) {
            destinations.forEach { destination ->
                val selected = routesMatch(destination.route, currentRoute)
                // parseColor throws on colour strings it cannot read; the theme colour for the
                // same selected state is used instead.
                val contentColor = runCatching {
                    Color(AndroidColor.parseColor(if (selected) destination.activeColor else destination.color))
                }.getOrDefault(if (selected) sakuraPink else textSecondary)
                // Equal weights give every footer item the same share of the width.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { onNavigate(destination) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // Icon order is remote URL first, then a bundled resource, then the vector
                    // icon. Only the vector icon is tinted with the label colour.
                    val imageUrl = if (selected) destination.activeIconUrl else destination.iconUrl
                    val label = destination.label
                    if (!imageUrl.isNullOrBlank()) {
                        AsyncImage(
                            model = imageUrl,
                            contentDescription = label,
                            modifier = Modifier.size(24.dp),
                        )
                    } else {
                        val iconRes = destination.iconRes
                        if (iconRes != null) {
                            Image(
                                painter = painterResource(iconRes),
                                contentDescription = label,
                                modifier = Modifier.size(24.dp),
                            )
                        } else {
                            Icon(
                                imageVector = if (selected) destination.selectedIcon else destination.unselectedIcon,
                                contentDescription = label,
                                modifier = Modifier.size(24.dp),
                                tint = contentColor,
                            )
                        }
                    }
                    Text(
                        modifier = Modifier.padding(top = 2.dp),
                        text = label,
                        color = contentColor,
                        fontSize = 12.sp,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Compares only the part before '?'. For example, "package-center" and
 * "package-center?kind={kind}" match, while a null pattern never does.
 */
private fun routesMatch(concreteRoute: String, destinationPattern: String?): Boolean =
    concreteRoute.substringBefore('?') == destinationPattern?.substringBefore('?')
