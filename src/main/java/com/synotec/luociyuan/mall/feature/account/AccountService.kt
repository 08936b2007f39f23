/*
 * Describes one account service entry: its title, the destination it opens, an optional resource
 * or vector icon, and two display flags.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AccountService(
    val title: String,
    val destination: AccountDestination,
    val resource: Int? = null,
    val icon: ImageVector? = null,
    val fullBleed: Boolean = false,
    val messageEntry: Boolean = false,
)
