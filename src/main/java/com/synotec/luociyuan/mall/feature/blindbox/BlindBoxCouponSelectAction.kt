/*
 * Returns a callback that selects the given coupon through the view model.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private fun BlindBoxCouponSelectAction(
    coupon: BlindBoxCouponDto,
    viewModel: BlindBoxDetailViewModel,
) = { viewModel.selectCoupon(coupon) };
