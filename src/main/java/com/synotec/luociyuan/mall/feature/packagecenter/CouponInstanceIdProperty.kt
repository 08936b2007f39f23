/*
 * Holds a property reference that reads couponInstanceId from a PackageCouponDto.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

private val CouponInstanceIdProperty = PackageCouponDto::couponInstanceId
