/*
 * Function object that, when invoked, stores its address in the shared pending-delete holder,
 * replacing any address already there.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private class AddressDeleteRequest(
    private val address: MemberAddress,
    private val pendingDelete: androidx.compose.runtime.MutableState<MemberAddress?>
) : () -> Unit {
    override fun invoke() {
        pendingDelete.value = address
    }
}
