/*
 * Provides the composable entry points for the blind-box list, activity detail, orders list and
 * order detail screens. Each one wraps a constructor in a ViewModelFactory that reads from the
 * shared BlindBoxFeatureDependencies, gets its ViewModel through that factory and passes it to the
 * matching screen along with navigation callbacks. The factory is remembered against the
 * dependencies and any id, and viewModel() calls it only when its store has no instance yet.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
fun BlindBoxListRoute(
    dependencies: BlindBoxFeatureDependencies,
    onActivity: (Long) -> Unit,
    onOrders: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembering the factory keeps it stable across recompositions, and an existing ViewModel
    // survives even when a new factory is built.
    val factory = remember(dependencies) {
        ViewModelFactory {
            BlindBoxListViewModel(
                repository = dependencies.repository
            )
        }
    }
    // With no key, each ViewModelStoreOwner holds one list ViewModel, looked up by class.
    val viewModel: BlindBoxListViewModel = viewModel(factory = factory)
    BlindBoxListScreen(
        viewModel = viewModel,
        onActivity = onActivity,
        onOrders = onOrders,
        onShare = onShare,
        modifier = modifier
    )
}

@Composable
fun BlindBoxDetailRoute(
    dependencies: BlindBoxFeatureDependencies,
    activityId: Long,
    onBack: () -> Unit,
    onOpenOrders: () -> Unit,
    onShare: (BlindBoxActivityDto) -> Unit,
    onOpenPrizeCategory: (PackageKind) -> Unit,
    modifier: Modifier = Modifier
) {
    // The activity id is baked into the factory, so the remember keys must include it or a changed
    // id would reuse the old constructor.
    val factory = remember(dependencies, activityId) {
        ViewModelFactory {
            // Only the detail ViewModel also gets the balance provider, besides the payment
            // launcher and backend flag.
            BlindBoxDetailViewModel(
                repository = dependencies.repository,
                paymentLauncher = dependencies.paymentLauncher,
                balanceProvider = dependencies.balanceProvider,
                androidAppPayBackendEnabled = dependencies.androidAppPayBackendEnabled,
                activityId = activityId
            )
        }
    }
    // Keyed per activity so each activity id gets its own ViewModel instance.
    val viewModel: BlindBoxDetailViewModel = viewModel(key = "blind-box-$activityId", factory = factory)
    // The route's onOpenOrders and onOpenPrizeCategory reach the screen as onOrders and
    // onPackages.
    BlindBoxDetailScreen(
        viewModel = viewModel,
        onBack = onBack,
        onOrders = onOpenOrders,
        onShare = onShare,
        onPackages = onOpenPrizeCategory,
        modifier = modifier
    )
}

@Composable
fun BlindBoxOrdersRoute(
    dependencies: BlindBoxFeatureDependencies,
    onBack: () -> Unit,
    onOpenOrder: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val factory = remember(dependencies) {
        ViewModelFactory {
            BlindBoxOrdersViewModel(
                repository = dependencies.repository
            )
        }
    }
    // Like the list route, this has no key, so there is one instance per owner.
    val viewModel: BlindBoxOrdersViewModel = viewModel(factory = factory)
    BlindBoxOrdersScreen(
        viewModel = viewModel,
        onBack = onBack,
        onOrder = onOpenOrder,
        modifier = modifier
    )
}

@Composable
fun BlindBoxOrderDetailRoute(
    dependencies: BlindBoxFeatureDependencies,
    orderNo: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Including orderNo means a different order rebuilds the factory with the new number.
    val factory = remember(dependencies, orderNo) {
        ViewModelFactory {
            // This gets the payment launcher and flag but no balance provider.
            BlindBoxOrderDetailViewModel(
                repository = dependencies.repository,
                paymentLauncher = dependencies.paymentLauncher,
                androidAppPayBackendEnabled = dependencies.androidAppPayBackendEnabled,
                orderNo = orderNo
            )
        }
    }
    // Keyed per order so each order number gets its own ViewModel instance.
    val viewModel: BlindBoxOrderDetailViewModel = viewModel(key = "blind-order-$orderNo", factory = factory)
    BlindBoxOrderDetailScreen(
        model = viewModel,
        onBack = onBack,
        modifier = modifier
    )
}
