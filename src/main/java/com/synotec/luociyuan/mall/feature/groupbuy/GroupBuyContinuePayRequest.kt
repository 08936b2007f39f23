/*
 * Body for the continue-pay call; nativeApp stays true unless the caller overrides it.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

data class GroupBuyContinuePayRequest(
    val id: Long,
    val nativeApp: Boolean = true,
)
