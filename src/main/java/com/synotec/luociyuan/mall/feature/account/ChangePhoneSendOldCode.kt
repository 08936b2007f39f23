/*
 * Wraps the view model's sendOldCode call as a no-argument function object.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePhoneSendOldCode(
    private val viewModel: ChangePhoneViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.sendOldCode()
    }
}
