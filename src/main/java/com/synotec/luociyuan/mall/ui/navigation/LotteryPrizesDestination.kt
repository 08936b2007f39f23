/*
 * Renders the lottery prizes screen with the container's lottery dependencies, a back action and a
 * jump to the coupons route.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.feature.lottery.LotteryPrizesRoute

internal class LotteryPrizesDestination(
    private val container: AppContainer,
    private val nav: NavHostController,
) : @Composable (Long) -> Unit {
    @Composable
    override fun invoke(arg: Long) {
        val lotteryDependencies = container.lotteryDependencies
        val onBack = remember(nav) { LotteryPrizesNavigateUpOrHome(nav) }
        // Navigates by the literal route string "coupons", so it must match the route the coupons
        // destination is registered under; remembered per nav to keep the lambda stable across
        // recompositions.
        val onOpenCoupons = remember(nav) {
            { nav.navigate("coupons") }
        }
        LotteryPrizesRoute(
            dependencies = lotteryDependencies,
            onBack = onBack,
            onOpenCoupons = onOpenCoupons,
        )
    }
}
