/*
 * Adapts setVerifyMethod into an Int-taking function, passing the method through unchanged.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePhoneSetVerifyMethod(
    private val viewModel: ChangePhoneViewModel
) : (Int) -> Unit {
    override fun invoke(method: Int) {
        viewModel.setVerifyMethod(method)
    }
}
