/*
 * Parameters for a blind-box prepay; the coupon is optional, and platform and nativeApp have
 * defaults.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxPrepayRequest(
    val activityId: Long,
    val drawCount: Int,
    val payType: Int,
    val couponInstanceId: Long? = null,
    val platform: String = "wechat",
    val nativeApp: Boolean = true,
)
