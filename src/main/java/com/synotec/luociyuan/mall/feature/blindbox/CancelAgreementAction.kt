/*
 * Wraps the view model's agreement cancellation as a no-argument callback.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class CancelAgreementAction(
    private val viewModel: BlindBoxDetailViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.cancelAgreement()
    }
}
