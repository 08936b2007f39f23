/*
 * Four composable routes each build the ViewModel for one package screen and pass it, with
 * navigation callbacks, to that screen. Each route remembers a ViewModelFactory keyed on the
 * inputs the ViewModel is built from, and asks viewModel() for an instance under a key made from
 * the kind, filter, sub-order ids or order number. The confirm and detail routes also pass the
 * payment launcher and the backend flag from the dependencies. Only the confirm route reads state
 * and effects itself.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.synotec.luociyuan.mall.ui.common.ViewModelFactory

@Composable
fun PackageCenterRoute(
    dependencies: PackageFeatureDependencies,
    memberId: Long?,
    kind: PackageKind = PackageKind.IN_STOCK,
    onConfirm: (List<Long>) -> Unit,
    onOpenOrders: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val factory = remember(dependencies, memberId, kind) {
        ViewModelFactory { PackageCenterViewModel(dependencies.repository, memberId, kind) }
    }
    // The factory is used only when no ViewModel is stored under this key yet. A later memberId
    // change with the same kind therefore keeps the existing instance, while each kind gets its
    // own.
    val vm = viewModel<PackageCenterViewModel>(key = "package-center-${kind.name}", factory = factory)
    PackageCenterScreen(vm, onConfirm, onOpenOrders, onShare, modifier)
}

@Composable
fun PackageConfirmRoute(
    dependencies: PackageFeatureDependencies,
    memberId: Long?,
    subOrderIds: List<Long>,
    onBack: () -> Unit,
    onAddAddress: () -> Unit,
    onManageAddresses: () -> Unit,
    onOrder: (String) -> Unit,
    selectedAddressId: Long = 0,
    modifier: Modifier = Modifier,
) {
    val factory = remember(dependencies, memberId, subOrderIds) {
        ViewModelFactory {
            PackageConfirmViewModel(
                dependencies.repository,
                dependencies.paymentLauncher,
                dependencies.androidAppPayBackendEnabled,
                memberId,
                subOrderIds,
            )
        }
    }
    // The ids are joined into the key, so [12, 34] gives "package-confirm-12-34" and an empty list
    // gives "package-confirm-".
    val vm = viewModel<PackageConfirmViewModel>(key = "package-confirm-${subOrderIds.joinToString("-")}", factory = factory)
    val state by vm.state.collectAsStateWithLifecycle()
    // This effect runs again when the passed id or the loaded address list changes. With the
    // default id of 0, it selects an address only if one has id 0; otherwise it leaves the
    // selection alone.
    LaunchedEffect(selectedAddressId, state.addresses) {
        state.addresses.firstOrNull { it.id == selectedAddressId }?.let(vm::selectAddress)
    }
    // Keyed on the ViewModel; it runs again whenever the screen comes back into composition (after
    // the address list or editor), and the refresh keeps a chosen address. Refresh goes first
    // because collect does not return while this stays composed.
    LaunchedEffect(vm) {
        vm.refresh()
        vm.effects.collect { effect ->
            when (effect) {
                is PackageConfirmEffect.OpenOrder -> onOrder(effect.orderNo)
            }
        }
    }
    PackageConfirmScreen(vm, onBack, onAddAddress, onManageAddresses, modifier)
}

@Composable
fun PackageOrdersRoute(
    dependencies: PackageFeatureDependencies,
    memberId: Long?,
    filter: PackageOrderFilter = PackageOrderFilter.ALL,
    onBack: () -> Unit,
    onOrder: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val factory = remember(dependencies, memberId, filter) {
        ViewModelFactory { PackageOrdersViewModel(dependencies.repository, memberId, filter) }
    }
    // The filter goes into the key through its toString, so each filter keeps a separate list
    // ViewModel.
    val vm = viewModel<PackageOrdersViewModel>(key = "package-orders-$filter", factory = factory)
    PackageOrdersScreen(vm, onBack, onOrder, modifier)
}

@Composable
fun PackageOrderDetailRoute(
    dependencies: PackageFeatureDependencies,
    memberId: Long?,
    orderNo: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val factory = remember(dependencies, memberId, orderNo) {
        ViewModelFactory {
            PackageOrderDetailViewModel(
                dependencies.repository,
                dependencies.paymentLauncher,
                dependencies.androidAppPayBackendEnabled,
                memberId,
                orderNo,
            )
        }
    }
    // Each order number gets its own stored detail ViewModel.
    val vm = viewModel<PackageOrderDetailViewModel>(key = "package-order-$orderNo", factory = factory)
    PackageOrderDetailScreen(vm, onBack, modifier)
}
