/*
 * Wraps ChangePhoneViewModel.sendNewCode as a no-argument callback, called on each invoke.
 */
package com.synotec.luociyuan.mall.feature.account

internal class SendNewCodeFunction(
    private val viewModel: ChangePhoneViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.sendNewCode()
    }
}
