/*
 * Function object that runs navigateUpOrHome on the held NavController when called.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

internal class NavigateUpOrHomeAction(
    private val controller: NavController,
) : () -> Unit {
    override fun invoke() = controller.navigateUpOrHome()
}
