/*
 * Bundles package prepay parameters; sub-order and address ids are required, and the rest have
 * defaults.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackagePrepayRequest(
    val subOrderIds: List<Long>,
    val addressId: Long,
    val platform: String = "alipay",
    val couponInstanceId: Long? = null,
    val requestId: String? = null,
    val orderNo: String? = null,
    val nativeApp: Boolean = true,
)
