/*
 * Wraps the view model's submit call as a no-argument function object.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePasswordSubmit(
    private val viewModel: ChangePasswordViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.submit()
    }
}
