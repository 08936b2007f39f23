/*
 * Renders the blind-box order detail screen for the order number fixed at construction, passing it
 * the container's blind-box dependencies and a back action.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxOrderDetailRoute

internal class BlindBoxOrderDetailDestination(
    private val container: AppContainer,
    private val orderNo: String,
    private val nav: NavHostController,
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(arg: Long) {
        val blindBoxDependencies = container.blindBoxDependencies
        // Keyed on nav, so recomposition reuses one back handler until the controller changes.
        val onBack = remember(nav) { BlindBoxOrderDetailNavigateUpOrHome(nav) }
        BlindBoxOrderDetailRoute(
            dependencies = blindBoxDependencies,
            orderNo = orderNo,
            onBack = onBack,
        )
    }
}
