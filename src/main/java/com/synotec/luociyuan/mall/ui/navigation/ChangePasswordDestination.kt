/*
 * Hosts the change-password screen for one user. A remembered factory builds
 * ChangePasswordViewModel from the container's security and account repositories. Back goes
 * through ChangePasswordNavigateUpOrHome, and a successful change ends the session and opens
 * login.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.account.ChangePasswordScreen
import com.synotec.luociyuan.mall.feature.account.ChangePasswordViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class ChangePasswordDestination(
    private val container: AppContainer,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(userId: Long) {
        val factory = remember(userId, container.securityRepository) {
            ViewModelFactory {
                ChangePasswordViewModel(
                    repository = container.securityRepository,
                    accountRepository = container.accountRepository,
                    memberId = userId
                )
            }
        }
        val model: ChangePasswordViewModel = viewModel(factory = factory)
        ChangePasswordScreen(
            viewModel = model,
            onBack = remember(nav) {
                // Remembered per nav, so recompositions keep passing the screen the same back
                // callback object.
                ChangePasswordNavigateUpOrHome(nav)
            },
            onChanged = {
                container.sessionStore.clearAuthentication()
                nav.navigateLogin("mine")
            }
        )
    }
}
