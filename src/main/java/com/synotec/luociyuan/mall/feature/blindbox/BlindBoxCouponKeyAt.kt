/*
 * Turns a per-coupon key function into an index lookup; an index outside items throws.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private fun BlindBoxCouponKeyAt(
    items: List<BlindBoxCouponDto>,
    key: (BlindBoxCouponDto) -> Any,
) = { index: Int -> key(items[index]) }
