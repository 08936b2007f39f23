/*
 * Order number plus an optional member id for receiving one order.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOrderReceiveRequest(
    val orderNo: String,
    val memberId: Long? = null
)
