/*
 * Carries a single order number as the payload of a request.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxOrderNoRequest(
    val orderNo: String,
)
