/*
 * Wraps selectCoupon on a CheckoutViewModel as a one-argument function that passes each coupon
 * straight through.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

private class SelectCouponReference(
    private val receiver: CheckoutViewModel,
) : (CommerceCouponDto) -> Unit {

    override fun invoke(dto: CommerceCouponDto) = receiver.selectCoupon(dto)
}
