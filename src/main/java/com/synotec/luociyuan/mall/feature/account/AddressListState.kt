/*
 * Immutable state of the address list screen; mutatingAddressId names the address being changed,
 * or is null.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddress

data class AddressListState(
    val isLoading: Boolean = false,
    val mutatingAddressId: Long? = null,
    val addresses: List<MemberAddress> = emptyList(),
    val errorMessage: String? = null,
    val authenticationRequired: Boolean = false,
)
