/*
 * Returns the same kind of callback: a lambda that calls selectCoupon with this coupon.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private fun BlindBoxCouponSelectActionAlt(
    coupon: BlindBoxCouponDto,
    viewModel: BlindBoxDetailViewModel,
) = { viewModel.selectCoupon(coupon) }
