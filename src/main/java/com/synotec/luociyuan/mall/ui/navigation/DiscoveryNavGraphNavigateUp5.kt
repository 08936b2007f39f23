/*
 * A no-argument function object that holds a NavController and calls its navigateUpOrHome each
 * time it is invoked.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

internal class DiscoveryNavGraphNavigateUp5(
    private val navController: NavController,
) : () -> Unit {

    override fun invoke() {
        navController.navigateUpOrHome()
    }
}
