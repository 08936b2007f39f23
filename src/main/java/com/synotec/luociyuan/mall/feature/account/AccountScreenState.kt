/*
 * Load states of the account screen: only Ready holds an overview, and Failed records whether the
 * error calls for signing in.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.AccountOverview

sealed interface AccountScreenState {
    data object Loading : AccountScreenState
    data object Guest : AccountScreenState
    data class Ready(val overview: AccountOverview) : AccountScreenState
    data class Failed(
        val message: String,
        val authenticationRequired: Boolean,
    ) : AccountScreenState
}
