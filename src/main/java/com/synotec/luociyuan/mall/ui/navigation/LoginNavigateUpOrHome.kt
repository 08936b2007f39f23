/*
 * Function object that forwards each invocation to navigateUpOrHome on the wrapped NavController.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

internal class LoginNavigateUpOrHome(
    private val navController: NavController
) : (() -> Unit) {
    override fun invoke() {
        navController.navigateUpOrHome()
    }
}
