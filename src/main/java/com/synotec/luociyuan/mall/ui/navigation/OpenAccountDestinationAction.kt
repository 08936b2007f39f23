/*
 * Function object that hands each AccountDestination to openAccountDestination on the held
 * NavController, usable wherever a lambda is expected.
 */
package com.synotec.luociyuan.mall.ui.navigation

import androidx.navigation.NavController
import com.synotec.luociyuan.mall.feature.account.AccountDestination

internal class OpenAccountDestinationAction(
    private val controller: NavController,
) : (AccountDestination) -> Unit {
    override fun invoke(destination: AccountDestination) {
        controller.openAccountDestination(destination)
    }
}
