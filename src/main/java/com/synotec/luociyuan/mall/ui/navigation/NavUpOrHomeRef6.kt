/*
 * Turns a NavController into a Function0 whose invoke calls navigateUpOrHome on it.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController

internal class NavUpOrHomeRef6(
    private val receiver: NavController,
) : Function0<Unit> {
    override operator fun invoke() {
        receiver.navigateUpOrHome()
    }
}
