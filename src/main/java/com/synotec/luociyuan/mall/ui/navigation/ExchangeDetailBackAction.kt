/*
 * Wraps a NavController as a no-argument callback that navigates up or home.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

internal class ExchangeDetailBackAction(
    private val nav: NavController
) : () -> Unit {
    override fun invoke() {
        nav.navigateUpOrHome()
    }
}
