/*
 * Express fee request inputs; the coupon instance id defaults to null.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageExpressFeeRequest(
    val addressId: Long,
    val subOrderIds: List<Long>,
    val couponInstanceId: Long? = null,
)
