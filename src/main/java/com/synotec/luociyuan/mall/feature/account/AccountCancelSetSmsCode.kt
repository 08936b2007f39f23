/*
 * Adapts setSmsCode into a one-string-argument function, passing each value through unchanged.
 */
package com.synotec.luociyuan.mall.feature.account

private class AccountCancelSetSmsCode(
    private val viewModel: AccountCancelViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setSmsCode(value)
    }
}
