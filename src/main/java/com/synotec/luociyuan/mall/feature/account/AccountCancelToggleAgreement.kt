/*
 * Wraps toggleAgreement as a no-argument function object forwarding every invocation.
 */
package com.synotec.luociyuan.mall.feature.account

private class AccountCancelToggleAgreement(
    private val viewModel: AccountCancelViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleAgreement()
    }
}
