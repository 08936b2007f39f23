/*
 * Forwards each no-argument invocation to the view model's toggleNewPasswordVisibility method.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePasswordToggleNewPasswordVisibility(
    private val viewModel: ChangePasswordViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleNewPasswordVisibility()
    }
}
