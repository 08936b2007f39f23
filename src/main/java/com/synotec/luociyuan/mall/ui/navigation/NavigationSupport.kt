/*
 * Gates composable screens behind a signed-in session and exposes plain function forms of the
 * NavController extension helpers. AuthenticatedRoute reads the session store on each composition.
 * A blank token or missing member id renders a loading pane that requests login. Otherwise the
 * screen content receives the member id.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.theme.pageBackground

@Composable
fun AuthenticatedRoute(
    container: AppContainer,
    onLogin: () -> Unit,
    content: @Composable (Long) -> Unit,
) {
    // The member id is read into a local so that the null check below smart-casts it to Long for
    // content.
    val memberId = container.sessionStore.memberId
    if (container.sessionStore.token.isBlank() || memberId == null) {
        LoginRequiredPane(onLogin)
    } else {
        content(memberId)
    }
}

// Triggers the login navigation once and shows a loading pane meanwhile.
@Composable
private fun LoginRequiredPane(onLogin: () -> Unit) {
    // Keyed on Unit, so onLogin runs once while the pane stays in composition rather than on every
    // recomposition.
    LaunchedEffect(Unit) { onLogin() }
    LoadingPane(modifier = Modifier.fillMaxSize().background(pageBackground))
}

// The plain forms of the NavController helpers, as the graphs call them.
fun navigateLogin(navController: NavController, returnTo: String) = navController.navigateLogin(returnTo)

fun openAuthenticated(navController: NavController, container: AppContainer, destination: String) =
    navController.openAuthenticated(container, destination)

fun openMiniProgramTarget(navController: NavController, rawTarget: String, onInvalid: (String) -> Unit) =
    navController.openMiniProgramTarget(rawTarget, onInvalid)
