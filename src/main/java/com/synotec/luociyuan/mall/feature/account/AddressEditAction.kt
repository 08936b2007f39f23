/*
 * Zero-argument function object that passes the captured address's id to onEdit each time it runs.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private class AddressEditAction(
    private val onEdit: (Long) -> Unit,
    private val address: MemberAddress
) : () -> Unit {
    override fun invoke() = onEdit(address.id)
}
