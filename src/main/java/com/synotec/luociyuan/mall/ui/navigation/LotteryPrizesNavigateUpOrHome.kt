package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

/** Bound reference to [navigateUpOrHome] on the given [NavController]. */
internal class LotteryPrizesNavigateUpOrHome(
    private val navController: NavController,
) : () -> Unit {
    /**
     * Reads the controller only when called, so each press acts on its current back stack.
     */
    override fun invoke() {
        navController.navigateUpOrHome()
    }
}
