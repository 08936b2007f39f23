package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

/**
 * Binds one coupon to a selection callback, so calling it with no arguments reports that coupon.
 */
internal class CheckoutCouponPickerSelectAction(
    private val onSelect: (CommerceCouponDto) -> Unit,
    private val coupon: CommerceCouponDto
) {
    operator fun invoke() {
        onSelect(coupon)
    }
}
