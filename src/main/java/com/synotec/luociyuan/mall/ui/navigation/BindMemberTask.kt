/*
 * Suspending wrapper that forwards the held member id, possibly null, to
 * AccountViewModel.bindMember when invoked.
 */
package com.synotec.luociyuan.mall.ui.navigation

import com.synotec.luociyuan.mall.feature.account.AccountViewModel

internal class BindMemberTask(
    private val vm: AccountViewModel,
    private val memberId: Long?,
) {
    suspend operator fun invoke() {
        vm.bindMember(memberId)
    }
}
