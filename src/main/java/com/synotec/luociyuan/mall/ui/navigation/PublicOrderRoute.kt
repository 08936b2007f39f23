/*
 * Composable route that creates a PublicOrderViewModel from the container's account repository and
 * shows PublicOrderScreen. Back navigation is wired to navigateUpOrHome, and a callback passes a
 * fixed label to navigateLogin.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.account.PublicOrderScreen
import com.synotec.luociyuan.mall.feature.account.PublicOrderViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class PublicOrderRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        // Remembered per repository; viewModel uses this factory only when its owner holds no
        // PublicOrderViewModel yet.
        val factory = remember(container.accountRepository) {
            ViewModelFactory { PublicOrderViewModel(container.accountRepository) }
        }
        val vm = viewModel<PublicOrderViewModel>(factory = factory)
        PublicOrderScreen(vm, nav::navigateUpOrHome, { nav.navigateLogin("public-order") })
    }
}
