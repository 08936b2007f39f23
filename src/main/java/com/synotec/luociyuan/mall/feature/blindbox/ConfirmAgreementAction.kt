/*
 * Wraps the view model's agreement confirmation as a no-argument callback.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class ConfirmAgreementAction(
    private val viewModel: BlindBoxDetailViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.confirmAgreement()
    }
}
