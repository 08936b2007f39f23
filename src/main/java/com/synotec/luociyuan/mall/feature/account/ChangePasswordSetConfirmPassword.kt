/*
 * Adapts setConfirmPassword into a one-string-argument function, passing each value through
 * unchanged.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePasswordSetConfirmPassword(
    private val viewModel: ChangePasswordViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setConfirmPassword(value)
    }
}
