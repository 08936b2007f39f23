/*
 * Shows the profile screen for one account: a remembered factory builds ProfileViewModel from the
 * container's account repository, and remembered lambdas route back, up and login actions to the
 * NavHostController.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.account.ProfileScreen
import com.synotec.luociyuan.mall.feature.account.ProfileViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
internal fun ProfileDestinationContent(
    container: AppContainer,
    nav: NavHostController,
    accountId: Long,
) {
    val repo = container.accountRepository
    // Keyed on repo and accountId, so a new factory is built when either changes.
    val factory = remember(repo, accountId) {
        ViewModelFactory {
            ProfileViewModel(container.accountRepository, accountId)
        }
    }
    val vm: ProfileViewModel = viewModel(factory = factory)
    // The trailing Unit drops the Boolean result of popBackStack, so the lambda's type is () ->
    // Unit.
    val onBack = remember(nav) { { nav.popBackStack(); Unit } }
    val onNavigateUp = remember(nav) { { nav.navigateUp(); Unit } }
    val onLogin = remember(nav) { { navigateLogin(nav, "profile") } }
    ProfileScreen(
        vm,
        onBack,
        onNavigateUp,
        onLogin
    )
}
