/*
 * Composable route that builds a CouponViewModel for one member from the container's account
 * repository and shows CouponScreen. Back navigation is wired to navigateUpOrHome, and a callback
 * passes a fixed label to navigateLogin.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.account.CouponScreen
import com.synotec.luociyuan.mall.feature.account.CouponViewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

internal class CouponRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(memberId: Long) {
        // Keyed on both repository and memberId, but viewModel only calls this factory when its
        // owner holds no CouponViewModel yet.
        val factory = remember(container.accountRepository, memberId) {
            ViewModelFactory { CouponViewModel(container.accountRepository, memberId) }
        }
        val vm = viewModel<CouponViewModel>(factory = factory)
        CouponScreen(vm, nav::navigateUpOrHome, { nav.navigateLogin("coupons") })
    }
}
