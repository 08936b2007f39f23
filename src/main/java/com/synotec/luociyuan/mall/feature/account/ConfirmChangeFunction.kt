/*
 * Wraps ChangePhoneViewModel.confirmChange as a no-argument callback, called on each invoke.
 */
package com.synotec.luociyuan.mall.feature.account

internal class ConfirmChangeFunction(
    private val viewModel: ChangePhoneViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.confirmChange()
    }
}
