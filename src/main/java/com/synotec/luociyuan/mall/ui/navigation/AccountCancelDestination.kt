/*
 * Composes the account-cancellation screen for one user ID. A remembered ViewModelFactory lets
 * viewModel build an AccountCancelViewModel from the container's security and account
 * repositories. Back presses go through AccountCancelNavigateUpOrHome, and a finished cancellation
 * pushes an in-app web route titled with the contact-service copy text.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.account.AccountCancelScreen
import com.synotec.luociyuan.mall.feature.account.AccountCancelViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class AccountCancelDestination(
    private val container: AppContainer,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(userId: Long) {
        // Keyed on userId and securityRepository, so a change to either gives a factory bound to
        // the new values.
        val factory = remember(userId, container.securityRepository) {
            ViewModelFactory {
                AccountCancelViewModel(
                    repository = container.securityRepository,
                    accountRepository = container.accountRepository,
                    memberId = userId
                )
            }
        }
        // viewModel returns any instance the current store owner already holds, so the factory
        // runs only when none exists yet.
        val model: AccountCancelViewModel = viewModel(factory = factory)
        AccountCancelScreen(
            viewModel = model,
            onBack = remember(nav) {
                AccountCancelNavigateUpOrHome(nav)
            },
            onCancelled = {
                nav.navigate(
                    Routes.web(
                        url = "https://work.weixin.qq.com/kfid/YOUR_KFID",
                        title = AppCopy.text("copy.account.security.cancel.contactService")
                    )
                )
            }
        )
    }
}
