/*
 * Registers the Compose navigation destinations for login, the account center, settings and every
 * account-owned screen that needs a signed-in session. Each protected destination builds a login
 * callback that carries its own route, then wraps its content in AuthenticatedRoute with the
 * shared container. The login destination saves the returned session into container.sessionStore,
 * tracks the login method and calls finishLogin, which goes to returnTo or "mine" and removes
 * login from the back stack. Settings logout clears the same session store and sends the user back
 * to "mine" above "home".
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.synotec.luociyuan.mall.core.consent.ConsentDocument
import com.synotec.luociyuan.mall.core.consent.ConsentReader
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.platform.account.AuthMethod
import com.synotec.luociyuan.mall.core.platform.shareText
import com.synotec.luociyuan.mall.feature.account.AccountScreen
import com.synotec.luociyuan.mall.feature.account.AccountViewModel
import com.synotec.luociyuan.mall.feature.account.AuthScreen
import com.synotec.luociyuan.mall.feature.account.AuthViewModel
import com.synotec.luociyuan.mall.feature.account.SettingsScreen
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

/**
 * Registers the login, account center, settings and account-owned protected routes.
 */
fun NavGraphBuilder.addAccountGraph(dependencies: NavigationDependencies) {
    val navController = dependencies.navController
    val container = dependencies.container
    composable(
        route = "login?returnTo={returnTo}",
        arguments = listOf(navArgument("returnTo") { type = NavType.StringType; defaultValue = "" }),
    ) { entry ->
        val returnTo = entry.arguments?.getString("returnTo").orEmpty()
        // viewModel() reuses the instance already stored for this back stack entry, so the
        // remembered factory only runs when the entry first creates its AuthViewModel.
        val viewModel: AuthViewModel = viewModel(factory = remember(container.authPlatform) {
            ViewModelFactory { AuthViewModel(container.authPlatform, container.consentController) }
        })
        val state by viewModel.state.collectAsStateWithLifecycle()
        // Holds the consent document being read. A non-null value shows ConsentReader above the
        // login screen, and its close lambda sets the value back to null.
        val consent = remember { mutableStateOf<ConsentDocument?>(null) }
        consent.value?.let { document ->
            ConsentReader(document, remember { { consent.value = null } })
        }
        AuthScreen(
            viewModel = viewModel,
            onBack = remember(navController) { LoginNavigateUpOrHome(navController) },
            onAuthenticated = remember(container, state, viewModel, navController, returnTo) {
                { session ->
                    container.sessionStore.saveAuthentication(
                        session.token,
                        session.memberId,
                        session.tenantId,
                    )
                    // Because the remember keys include state, the callback is rebuilt on every
                    // state change and reads the current method. Any method other than Password or
                    // SmsOtp is reported as "wechat".
                    val method = when (state.method) {
                        AuthMethod.Password -> "password"
                        AuthMethod.SmsOtp -> "sms"
                        else -> "wechat"
                    }
                    // The session is saved before the event is tracked and before navigation. The
                    // login record and navigation happen only after the store holds the token,
                    // member id and tenant id.
                    AppAnalytics.track("login_success", mapOf("method" to method))
                    viewModel.recordSuccessfulLogin()
                    navController.finishLogin(returnTo)
                }
            },
            onOpenDocument = remember(state) {
                { type ->
                    state.consentDocuments.firstOrNull { it.documentType == type }?.let { consent.value = it }
                }
            },
        )
    }
    composable("mine") {
        val context = LocalContext.current
        // The member id is read on every composition of "mine". An existing AccountViewModel is
        // reused even when the factory key changes, so the LaunchedEffect below passes the current
        // id to it through bindMember.
        val memberId = container.sessionStore.memberId
        val viewModel: AccountViewModel = viewModel(factory = remember(container.accountRepository, memberId) {
            ViewModelFactory { AccountViewModel(container.accountRepository, memberId) }
        })
        LaunchedEffect(viewModel, memberId) { viewModel.bindMember(memberId) }
        val unreadCount by container.messageRepository.unreadCount.collectAsStateWithLifecycle()
        LaunchedEffect(memberId) {
            // Unread messages are requested only for a signed-in session with a known member; a
            // guest's refresh reads 0 without a request, so the badge ends with the session.
            if (!container.sessionStore.isAuthenticated || memberId != null) {
                container.messageRepository.refresh()
            }
        }
        AccountScreen(
            viewModel = viewModel,
            onLogin = remember(navController) { { navigateLogin(navController, "mine") } },
            onNavigate = remember(navController) { OpenAccountDestinationAction(navController) },
            onShare = remember(context, dependencies) {
                {
                    // Shares the copy text as the title, and the deep-link text from
                    // defaultShareText as the body.
                    shareText(
                        context,
                        AppCopy.text("copy.account.center.text.022"),
                        defaultShareText(dependencies.defaultShareImageUrl),
                    )
                }
            },
            publicOrderEnabled = dependencies.publicOrderEntryEnabled,
            showBadge = unreadCount > 0,
            badgeCount = unreadCount,
            onMessages = remember(navController, container) {
                { openAuthenticated(navController, container, "messages") }
            },
        )
    }
    composable("settings") {
        SettingsScreen(
            isLoggedIn = container.sessionStore.isAuthenticated,
            onBack = remember(navController) { SettingsNavigateUpOrHome(navController) },
            onLogout = remember(container, navController) {
                {
                    // The session is cleared before navigating. "mine" is then composed with no
                    // member.
                    container.sessionStore.clearAuthentication()
                    navController.navigate("mine") {
                        // Pops every entry above "home" and keeps "home" itself, because inclusive
                        // is not set. launchSingleTop stops a second "mine" from being stacked on
                        // an existing one.
                        popUpTo("home")
                        launchSingleTop = true
                    }
                }
            },
            onLogin = remember(navController) { { navigateLogin(navController, "settings") } },
            onCheckUpdate = remember(container) { { container.updateController.checkVersion(true) } },
            isCheckingUpdate = container.updateController.state.collectAsStateWithLifecycle().value.checking,
            onEngagement = remember(container.engagementController) {
                ShowPrivacySettingsAction(container.engagementController)
            },
            onSystemSettings = remember(container.engagementController) {
                OpenNotificationSettingsAction(container.engagementController)
            },
            onChangePassword = remember(navController, container) {
                { openAuthenticated(navController, container, "security/change-password") }
            },
            onChangePhone = remember(navController, container) {
                { openAuthenticated(navController, container, "security/change-phone") }
            },
            onCancelAccount = remember(navController, container) {
                { openAuthenticated(navController, container, "security/cancel") }
            },
        )
    }
    composable("security/change-password") {
        // The route string matches the registered route exactly, so login returns the user to this
        // same screen.
        val route = "security/change-password"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { ChangePasswordDestination(container, navController)(it) }
    }
    composable("security/change-phone") {
        val route = "security/change-phone"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { ChangePhoneDestination(container, navController)(it) }
    }
    composable("security/cancel") {
        val route = "security/cancel"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { AccountCancelDestination(container, navController)(it) }
    }
    // The login entrance preserves the exact route that required authentication.
    composable("profile") {
        val route = "profile"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { ProfileDestinationContent(container, navController, it) }
    }
    composable(
        route = "addresses?select={select}",
        arguments = listOf(navArgument("select") { type = NavType.BoolType; defaultValue = false }),
    ) { entry ->
        val select = entry.arguments?.getBoolean("select") == true
        // Rebuilds the concrete route from the argument so login returns in the same mode. For
        // example, select=true gives "addresses?select=true", and the default false gives plain
        // "addresses".
        val route = if (select) "addresses?select=true" else "addresses"
        // Keyed on route because the route differs with the select argument.
        val handleLogin = remember(navController, route) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { AddressListNavContent(container, select, navController, route)(it) }
    }
    composable(
        route = "address/edit?addressId={addressId}",
        arguments = listOf(navArgument("addressId") { type = NavType.LongType; defaultValue = 0L }),
    ) { entry ->
        val addressId = entry.arguments?.getLong("addressId")?.takeIf { it > 0L }
        // A missing or non-positive addressId defaults to 0, and takeIf turns it into null. For
        // example, addressId=0 gives null, so the editor route is built for a new address rather
        // than an existing one.
        val route = Routes.addressEditor(addressId)
        val handleLogin = remember(navController, route) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(
            container,
            handleLogin,
            { AddressEditorNavContent(container, addressId, dependencies, navController, route)(it) },
        )
    }
    composable("favorites") {
        val route = "favorites"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { FavoritesNavContent(container, navController)(it) }
    }
    composable("coupons") {
        val route = "coupons"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { CouponRoute(container, navController)(it) }
    }
    composable("public-order") {
        val route = "public-order"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { PublicOrderRoute(container, navController)(it) }
    }
    composable("messages") {
        val route = "messages"
        val handleLogin = remember(navController) { { navigateLogin(navController, route) } }
        AuthenticatedRoute(container, handleLogin) { MessageRoute(container, navController)(it) }
    }
}

/**
 * Builds the share body from the copy text, a home deep link on its own line and the image URL on
 * a third line. The third line is added only when the URL is neither null nor blank, so a null URL
 * gives two lines.
 */
private fun defaultShareText(imageUrl: String?): String = buildString {
    append(AppCopy.text("copy.account.center.text.024"))
    append("\nluociyuan://home")
    if (!imageUrl.isNullOrBlank()) append('\n').append(imageUrl)
}

/**
 * Sends the user to returnTo after a successful login, or to "mine" when returnTo is blank. For
 * example, returnTo "" goes to "mine", and "favorites" goes to "favorites".
 */
private fun NavHostController.finishLogin(returnTo: String) {
    val target = returnTo.takeIf { it.isNotBlank() } ?: "mine"
    // navigate throws when the target matches no destination in the graph. In that case the
    // failure branch falls back to "mine", so login still leaves the stack.
    runCatching {
        navigate(target) {
            // popUpTo matches the login destination by its registered route pattern, not by the
            // filled-in arguments. inclusive removes the login entry itself, so pressing back does
            // not return to login.
            popUpTo("login?returnTo={returnTo}") { inclusive = true }
            launchSingleTop = true
        }
    }.onFailure {
        navigate("mine") {
            popUpTo("login?returnTo={returnTo}") { inclusive = true }
            launchSingleTop = true
        }
    }
}
