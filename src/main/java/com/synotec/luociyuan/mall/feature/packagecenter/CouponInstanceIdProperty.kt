package com.synotec.luociyuan.mall.feature.packagecenter

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to PackageCouponDto.couponInstanceId, whose getter returns a Long.
 */
private object CouponInstanceIdProperty :
    PropertyReference1Impl(PackageCouponDto::class.java, "couponInstanceId", "getCouponInstanceId()J", 0) {
    /**
     * A receiver that is not a PackageCouponDto throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as PackageCouponDto).couponInstanceId
}
