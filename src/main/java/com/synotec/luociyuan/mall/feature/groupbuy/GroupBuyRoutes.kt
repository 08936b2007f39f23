/*
 * Wires the group-buy list and detail screens into Compose, building each view model through a
 * factory from the shared feature dependencies. The list route uses only the repository. The
 * detail route also passes the payment launcher, balance provider and backend flag. Wallet payment
 * is offered only when that flag is on and the launcher reports it is configured.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
fun GroupBuyListRoute(
    dependencies: GroupBuyFeatureDependencies,
    onActivity: (Long) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val factory = remember(dependencies) {
        ViewModelFactory {
            GroupBuyListViewModel(dependencies.repository)
        }
    }
    val viewModel = viewModel<GroupBuyListViewModel>(factory = factory)
    GroupBuyListScreen(
        viewModel = viewModel,
        onActivity = onActivity,
        onBack = onBack,
        modifier = modifier
    )
}

@Composable
fun GroupBuyDetailRoute(
    dependencies: GroupBuyFeatureDependencies,
    groupId: Long,
    onBack: () -> Unit,
    loggedIn: Boolean,
    onLogin: () -> Unit,
    onPaid: (orderId: String, amount: Long, purpose: String) -> Unit,
    onShare: (GroupBuyActivityDetailDto) -> Unit,
    modifier: Modifier = Modifier
) {
    // The factory is rebuilt when the dependencies or the group id change, and the group id
    // becomes the view model's activity id.
    val factory = remember(dependencies, groupId) {
        ViewModelFactory {
            GroupBuyDetailViewModel(
                repository = dependencies.repository,
                paymentLauncher = dependencies.paymentLauncher,
                balanceProvider = dependencies.balanceProvider,
                androidAppPayBackendEnabled = dependencies.androidAppPayBackendEnabled,
                activityId = groupId
            )
        }
    }
    // The factory only runs when no view model exists for the key, so keying by groupId stops a
    // detail screen from reusing the view model made for an earlier group.
    val viewModel = viewModel<GroupBuyDetailViewModel>(key = "group-buy-$groupId", factory = factory)
    GroupBuyDetailScreen(
        viewModel = viewModel,
        onBack = onBack,
        onLogin = onLogin,
        onPaid = onPaid,
        onShare = onShare,
        modifier = modifier,
        isAuthenticated = loggedIn,
        payWithWallet = dependencies.androidAppPayBackendEnabled && dependencies.paymentLauncher.isConfigured
    )
}
