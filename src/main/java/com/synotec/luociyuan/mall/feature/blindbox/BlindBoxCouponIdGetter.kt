/*
 * Maps a coupon to its couponInstanceId; the return type is inferred from it.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private fun BlindBoxCouponIdGetter(it: BlindBoxCouponDto) = it.couponInstanceId;
