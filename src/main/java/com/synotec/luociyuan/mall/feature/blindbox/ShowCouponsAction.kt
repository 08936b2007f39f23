/*
 * Wraps the view model's coupon display request as a plain callback.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class ShowCouponsAction(
    private val viewModel: BlindBoxDetailViewModel
) : Function0<Unit> {
    override fun invoke() {
        viewModel.showCoupons()
    }
}
