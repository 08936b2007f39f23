/*
 * Function object that asks the view model to make its address the default. It does nothing while
 * state shows any address mid-update, and unlike the card it does not check whether the address is
 * already the default.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.runtime.State
import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private class AddressSetDefaultAction(
    private val viewModel: AddressListViewModel,
    private val address: MemberAddress,
    private val state: State<AddressListState>
) : () -> Unit {
    override fun invoke() {
        // Ignore the tap while another address is being updated
        if (state.value.mutatingAddressId == null) {
            viewModel.setDefault(address.id)
        }
    }
}
