/*
 * Wraps the view model's apply call as a no-argument function object.
 */
package com.synotec.luociyuan.mall.feature.account

private class AccountCancelApply(
    private val viewModel: AccountCancelViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.apply()
    }
}
