/*
 * Body for the coupon lookup, keyed by activity and draw count.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxCouponRequest(
    val activityId: Long,
    val drawCount: Int,
)
