/*
 * Passes each String it receives to ChangePhoneViewModel.setNewSmsCode as a one-argument callback.
 */
package com.synotec.luociyuan.mall.feature.account

internal class SetNewSmsCodeFunction(
    private val viewModel: ChangePhoneViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setNewSmsCode(value)
    }
}
