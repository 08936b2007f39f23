/*
 * Turns a per-coupon content-type function into an index lookup over items.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private fun BlindBoxCouponContentTypeAt(
    items: List<BlindBoxCouponDto>,
    contentType: (BlindBoxCouponDto) -> Any?,
) = { index: Int -> contentType(items[index]) }
