/*
 * Click action that selects this coupon's instance id in the view model and then calls onDismiss,
 * in that order.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private class PackageCouponRowSelectAction(
    private val viewModel: PackageConfirmViewModel,
    private val coupon: PackageCouponDto,
    private val onDismiss: () -> Unit
) : () -> Unit {

    override fun invoke() {
        viewModel.selectCoupon(coupon.couponInstanceId)
        onDismiss()
    }
}
