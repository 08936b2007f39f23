/*
 * Adapts setNewPhone into a one-string-argument function, passing each value through unchanged.
 */
package com.synotec.luociyuan.mall.feature.account

private class ChangePhoneSetNewPhone(
    private val viewModel: ChangePhoneViewModel
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setNewPhone(value)
    }
}
