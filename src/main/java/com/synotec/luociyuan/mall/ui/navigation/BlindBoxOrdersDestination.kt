/*
 * Renders the blind-box order list with the container's blind-box dependencies, wiring back to
 * navigateUpOrHome and order taps to the per-order route built by Routes.blindBoxOrder.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxOrdersRoute

internal class BlindBoxOrdersDestination(
    private val container: AppContainer,
    private val nav: NavHostController,
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(arg: Long) {
        val blindBoxDependencies = container.blindBoxDependencies
        val onBack = remember(nav) { BlindBoxOrdersNavigateUpOrHome(nav) }
        // Remembered per nav so the route receives a stable lambda; it pushes the detail
        // destination for the tapped order number.
        val onOpenOrder = remember(nav) {
            { orderNo: String -> nav.navigate(Routes.blindBoxOrder(orderNo)) }
        }
        BlindBoxOrdersRoute(
            dependencies = blindBoxDependencies,
            onBack = onBack,
            onOpenOrder = onOpenOrder,
        )
    }
}
