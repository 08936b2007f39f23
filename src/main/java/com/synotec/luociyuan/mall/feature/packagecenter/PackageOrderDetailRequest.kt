/*
 * Order number plus an optional member id naming one order's detail.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageOrderDetailRequest(
    val orderNo: String,
    val memberId: Long? = null
)
