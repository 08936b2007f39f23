/*
 * Adapts setChannel into an Int-taking function, passing the channel through unchanged.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePasswordSetChannel(
    private val viewModel: ChangePasswordViewModel
) : (Int) -> Unit {
    override fun invoke(channel: Int) {
        viewModel.setChannel(channel)
    }
}
