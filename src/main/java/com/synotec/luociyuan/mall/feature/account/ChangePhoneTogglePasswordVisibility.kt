/*
 * Wraps togglePasswordVisibility as a no-argument function object forwarding every invocation.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePhoneTogglePasswordVisibility(
    private val viewModel: ChangePhoneViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.togglePasswordVisibility()
    }
}
