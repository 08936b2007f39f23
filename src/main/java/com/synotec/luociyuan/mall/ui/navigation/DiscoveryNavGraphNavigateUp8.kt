/*
 * Holds a NavController and serves as a plain () -> Unit callback, calling navigateUpOrHome on
 * each invocation.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

internal class DiscoveryNavGraphNavigateUp8(
    private val navController: NavController,
) : () -> Unit {

    override fun invoke() {
        navController.navigateUpOrHome()
    }
}
