package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

/** Bound reference to [navigateUpOrHome] on the given [NavController]. */
internal class ProductSearchNavigateUpOrHome(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUpOrHome()
    }
}
